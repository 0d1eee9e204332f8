package com.dornemex.eas.eclite.ui.async;

/**
 * 请求期间的加载提示：请求开始时 onLoadingStart，结束时 onLoadingFinish
 */
public interface LoadingCallback {

    void onLoadingStart();

    void onLoadingFinish();
}
