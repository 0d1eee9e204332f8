// Stand-in for the Tencent iLive video SDK (com.tencent.ilivesdk): told how a call into the video service ended.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
