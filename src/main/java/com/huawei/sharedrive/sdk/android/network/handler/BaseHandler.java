/*
 * Turns Android messages into response callbacks: handleMessage casts msg.obj to the response text
 * and, by msg.what, calls the subclass's successCallBack or failureCallBack on the thread of this
 * handler's looper.
 */
package com.huawei.sharedrive.sdk.android.network.handler;

import android.os.Handler;
import android.os.Message;

public abstract class BaseHandler extends Handler {

    /**
     * 处理msg
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String or null; any other object makes this cast throw
        // ClassCastException before either callback runs.
        String reponseStrInfo = (String) msg.obj;
        switch (msg.what) {
            // 请求成功
            case 1:
                successCallBack(reponseStrInfo);
                break;
            // 请求失败
            case 2:
                failureCallBack(reponseStrInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 抽象出来的成功回调接口,需子类实现.
     *
     * @param reponseStrInfo
     */
    public abstract void successCallBack(String reponseStrInfo);

    /**
     * 抽象出来的失败回调接口,需子类实现.
     *
     * @param arg
     */
    public abstract void failureCallBack(String arg);
}
