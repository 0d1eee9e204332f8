package com.dornemex.eas.eclite.support.net;

import com.dornemex.eas.eclite.ui.async.LoadingCallback;

/**
 * 一串依次执行的请求，共用一个结果回调与加载提示
 */
public class Chain {

    private ChainAsynCallbak<Response> callback;
    private LoadingCallback loadingCallback;

    public Chain prepare(ChainAsynCallbak<Response> callback, LoadingCallback loadingCallback) {
        this.callback = callback;
        this.loadingCallback = loadingCallback;
        return this;
    }
}
