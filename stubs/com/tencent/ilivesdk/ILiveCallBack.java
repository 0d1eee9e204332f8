// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), a video-meeting SDK that no registry here serves:
// told how a call to the SDK ended.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
