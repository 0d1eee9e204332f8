/*
 * Plays a 500 ms translate animation on a view and returns the target x offset, so callers can
 * track where the view slid to.
 */
package com.melvenix.android.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ViewAnimUtil {
    /**
     * @return 返回新的偏移量值
     */
    public static int slideView(View v, int fromX, int toX, int fromY, int toY,
                                Animation.AnimationListener animationListener) {
        // These values are pixel deltas measured from the view's own position.
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(500);
        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        v.startAnimation(anim);

        return toX;
    }

}
