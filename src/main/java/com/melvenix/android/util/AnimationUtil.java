package com.melvenix.android.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Running animations of the menu: a flashing view and a spinning one.
 */
public class AnimationUtil {

    /** Fades the view out and in again and again, each way in the duration. */
    public static void runFlashAnimation(View view, int durationMs) {
        AlphaAnimation flash = new AlphaAnimation(1f, 0.2f);
        flash.setDuration(durationMs);
        flash.setRepeatMode(Animation.REVERSE);
        flash.setRepeatCount(Animation.INFINITE);
        view.startAnimation(flash);
    }

    /** Turns the view clockwise about its centre without end, a full turn per duration, from the angle. */
    public static void runCWRolateAnimation(View view, int fromDegrees, int durationMs) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, fromDegrees + 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMs);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }

    private AnimationUtil() {
    }
}
