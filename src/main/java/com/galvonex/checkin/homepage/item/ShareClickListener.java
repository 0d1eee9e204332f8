/*
 * Click handler for a row's share area. It slides the binder's selected row back to rest, then
 * lets ShareAnimatorListener start the share when that animation ends.
 */
package com.galvonex.checkin.homepage.item;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.checkin.data.CheckinSignFinalData;

@NBSInstrumented
class ShareClickListener implements View.OnClickListener {
    final CheckinSignFinalData data;
    final CheckinRecordBinder binder;

    ShareClickListener(CheckinRecordBinder binder, CheckinSignFinalData data) {
        this.binder = binder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clears the record's open flag first, so later binds treat the row as closed.
        data.setTurnRight(false);
        // When no row was ever selected, nothing is slid back and the share starts at once.
        if (binder.selectedView == null) {
            // A zero-length animator from 0 to 0 keeps a single share path: its end callback
            // triggers ShareAnimatorListener exactly as the slide-back does.
            ValueAnimator shareAnimator = ValueAnimator.ofFloat(0.0f, 0.0f);
            shareAnimator.setDuration(0);
            shareAnimator.addListener(new ShareAnimatorListener(this));
            shareAnimator.start();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        float deltaX3 = binder.selectedView.getTranslationX();
        // 收回展开的记录后再分享
        ObjectAnimator selectedAnimator3 = ObjectAnimator.ofFloat(binder.selectedView,
                "translationX", deltaX3,
                0, 0.0f);
        // The slide-back takes 200 ms, shorter than the 500 ms swipe, and only then does the share
        // begin.
        selectedAnimator3.setDuration(200);
        selectedAnimator3.addListener(new ShareAnimatorListener(this));
        selectedAnimator3.start();
        NBSActionInstrumentation.onClickEventExit();
    }
}
