/*
 * Lists the callbacks a mirroring session reports: start, connection changes and disconnection.
 * Failures all go through one error callback, whose Error value says which step failed.
 */
package com.galvonex.cast.hpplay;

import com.hpplay.sdk.source.browse.b.f;

public interface OnMirrorListener {
    void onStart();
    void onStatusChanged(f iLelinkPlayerDevice, boolean connect);
    void onError(Error error);//错误统一
    void onDisconnected(f iLelinkPlayerDevice);//连接断开
    enum Error {
        PIN, //建连出错
        ACTIVITY, //当前页面无法进行投屏
        CONNECT,  //连接出错
    }
}
