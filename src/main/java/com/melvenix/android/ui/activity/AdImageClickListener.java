/*
 * Opens the callback's ad through StartActivity.openAdTarget when the normal-size ad image is
 * tapped, wrapped in the click instrumentation's enter and exit calls.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AdImageClickListener implements View.OnClickListener {
    final AdImageCallback callback;

    AdImageClickListener(AdImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        callback.activity.openAdTarget(callback.ad);
        NBSActionInstrumentation.onClickEventExit();
    }
}
