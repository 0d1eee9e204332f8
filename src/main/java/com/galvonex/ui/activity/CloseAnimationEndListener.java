/*
 * Finishes the full-screen input activity once its closing animation completes, so the activity
 * stays on screen until the slide-out ends.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;

class CloseAnimationEndListener extends FullScreenInputActivity.EmptyAnimatorListener {

    final FullScreenInputActivity activity;

    CloseAnimationEndListener(FullScreenInputActivity activity){
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
