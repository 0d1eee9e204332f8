package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 带加载提示的 AsyncTask：执行前通知 LoadingCallback 开始，结束（或取消）后通知结束
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity ctx;
    private final LoadingCallback loadingCallback;

    public LoadingAsyncTask(Activity ctx, LoadingCallback loadingCallback) {
        this.ctx = ctx;
        this.loadingCallback = loadingCallback;
    }

    @Override
    protected void onPreExecute() {
        if (loadingCallback != null) {
            loadingCallback.onLoadingStart();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (loadingCallback != null) {
            loadingCallback.onLoadingFinish();
        }
    }

    @Override
    protected void onCancelled() {
        if (loadingCallback != null) {
            loadingCallback.onLoadingFinish();
        }
    }
}
