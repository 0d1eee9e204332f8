package com.galvonex.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.galvonex.common.util.CommonUtils;

/**
 * Sizes of the title bar and the animations of its arrow and plus icon.
 */
public final class TitleBarUtils {

    private static final long ARROW_DURATION = 200L;

    private TitleBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

    public static int getTitleBarHeight(Context context) {
        return CommonUtils.getTitleBarHeight();
    }

    /**
     * Turns a title icon (the "+" of the message tab) a quarter round while its menu is open,
     * and back when it closes.
     */
    public static void rotateView(View view, boolean open) {
        if (view == null) {
            return;
        }
        view.animate().rotation(open ? 45f : 0f).setDuration(ARROW_DURATION).start();
    }

    /**
     * Turns the title arrow to point up (menu open); the arrow keeps that state.
     */
    public static Animation expandArrowAnimation() {
        return arrow(0f, 180f);
    }

    /**
     * Turns the title arrow back to point down (menu closed).
     */
    public static Animation collapseArrowAnimation() {
        return arrow(180f, 360f);
    }

    public static Animation expandedArrowState() {
        return expandArrowAnimation();
    }

    public static Animation collapsedArrowState() {
        return collapseArrowAnimation();
    }

    public static Animation arrowExpandAnimation() {
        return expandArrowAnimation();
    }

    public static Animation arrowCollapseAnimation() {
        return collapseArrowAnimation();
    }

    public static Animation createArrowAnimation() {
        return expandArrowAnimation();
    }

    public static Animation getArrowState() {
        return collapseArrowAnimation();
    }

    private static Animation arrow(float from, float to) {
        RotateAnimation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ARROW_DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
