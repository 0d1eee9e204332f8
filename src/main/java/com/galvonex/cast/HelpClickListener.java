/*
 * Handles the help screen's button by opening the PIN cast screen and closing the help activity.
 * The work is bracketed by the NBS action enter and exit calls.
 */
package com.galvonex.cast;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.cast.pin.CastPinActivity;

@NBSInstrumented
class HelpClickListener implements View.OnClickListener {

    final CastHelpActivity activity;

    HelpClickListener(CastHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        CastPinActivity.start(activity);
        // Finishing after the start call leaves the PIN screen in place of help, so pressing back
        // does not return to it.
        activity.finish();
        NBSActionInstrumentation.onClickEventExit();
    }
}
