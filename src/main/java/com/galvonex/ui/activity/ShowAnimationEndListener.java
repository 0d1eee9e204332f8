/*
 * Brings up the keyboard on the full-screen input activity once its opening animation ends, so
 * typing can start right away.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;

class ShowAnimationEndListener extends FullScreenInputActivity.EmptyAnimatorListener {

    final FullScreenInputActivity activity;

    ShowAnimationEndListener(FullScreenInputActivity activity){
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.showKeyboard();
    }
}
