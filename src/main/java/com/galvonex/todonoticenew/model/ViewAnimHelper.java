/*
 * Plays short view animations for the to-do list: a height collapse that ends with the view GONE,
 * centre-pivoted scale in and scale out, and a delayed fly-out that shrinks, fades and moves the
 * view up. Each method builds its animation, attaches the optional listener and starts it on the
 * view right away.
 */
package com.galvonex.todonoticenew.model;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * 控制视图播放动画及变换逻辑
 */
public class ViewAnimHelper {
    /**
     * 收缩视图
     */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        // The height is captured before the animation starts, so the view must already be
        // measured. A height of 0 makes the animation a no-op until it sets the view to GONE at
        // the end.
        final int measuredHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the last frame the view is set to GONE instead of getting height 0. Its
                // layout height stays at the last computed value, so a caller that reuses the view
                // must restore both its height and its visibility.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Shrinks the height in step with the interpolated progress. For example, with
                    // a height of 200 and a time of 0.25 this gives 200 - 50 = 150.
                    layoutParams.height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animation);
    }

    /**
     * view缩放
     */
    public static void scaleIn(View target, Animation.AnimationListener listener) {
        // Grows the view from zero to full size around its own centre over 150 ms.
        ScaleAnimation inAnimation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            inAnimation.setAnimationListener(listener);
        }
        inAnimation.setDuration(150);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        target.requestLayout();
        target.startAnimation(inAnimation);
    }

    /**
     * 缩小视图
     *
     * @param target 缩放视图
     */
    public static void scaleOut(View target, Animation.AnimationListener listener) {
        // Shrinks the view to nothing around its centre over 200 ms. It does not change
        // visibility, so once the animation ends the view draws at full size again.
        ScaleAnimation outAnimation = new ScaleAnimation(1.0f, 0.0f,
                1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            outAnimation.setAnimationListener(listener);
        }
        outAnimation.setDuration(200);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        target.startAnimation(outAnimation);
    }

    /**
     * 视图飞出效果
     */
    public static void flyOut(View target, Animation.AnimationListener listener) {
        // The argument true makes every child animation share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }
        //大小变换
        Animation scaleAnimation = new ScaleAnimation(1.0f, 0.4f,
                1.0f, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        //透明度变换
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        //飞出效果向上
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.6f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setDuration(300);
        // fillAfter keeps the final drawing state: scale 0.4, fully transparent, and moved up by
        // 60% of the view's own height. This changes only how the view is drawn, not its layout
        // position or visibility.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        // The effect starts after a 300 ms delay and lasts 300 ms, so it finishes about 600 ms
        // after the call.
        animationSet.setStartOffset(300);
        target.startAnimation(animationSet);
    }

}
