/*
 * Opens AdPreloadTask's pendingAd through StartActivity.openAdTarget when the normal-size ad image
 * is tapped. pendingAd is read at tap time, not at construction.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AdPreloadClickListener implements View.OnClickListener {
    final AdPreloadTask task;

    AdPreloadClickListener(AdPreloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        task.activity.openAdTarget(task.pendingAd);
        NBSActionInstrumentation.onClickEventExit();
    }
}
