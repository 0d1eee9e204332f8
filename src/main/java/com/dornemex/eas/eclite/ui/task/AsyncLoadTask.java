/*
 * A base AsyncTask that shows a loading indicator before the background work and hides it
 * afterwards, unless showLoading is false. Subclasses that override onPreExecute or onPostExecute
 * must call super to keep this behaviour.
 */
package com.dornemex.eas.eclite.ui.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.melvenix.android.util.MessageTextUtils;

public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Activity activity;
    protected LoadingIndicator indicator;

    protected boolean showLoading = true;

    public AsyncLoadTask(Activity activity, LoadingIndicator indicator) {
        this.activity = activity;
        // A null indicator is replaced by a dialog indicator on the same activity, so indicator is
        // never null after construction.
        this.indicator = indicator == null ? new LoadingIndicator.DialogLoadingIndicator(activity) : indicator;
    }

    public AsyncLoadTask(Activity activity, LoadingIndicator indicator, boolean showLoading) {
        this.activity = activity;
        this.indicator = indicator == null ? new LoadingIndicator.DialogLoadingIndicator(activity) : indicator;
        this.showLoading = showLoading;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Hiding runs before the finishing check, so the indicator is dismissed even while the
        // activity is closing.
        if (showLoading && indicator != null)
            indicator.hideLoading();
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (MessageTextUtils.isActivityFinishing(activity)) {
            return;
        }
        if (showLoading && indicator != null)
            indicator.showLoading();
    }
}
