/*
 * Hides a view by animating its scale on both axes down to 0, and shows it by animating back up to
 * 1, over 300 ms each. State is 1 when shown and 0 when hidden, which matches the VISIBLE and GONE
 * values the scroll behavior compares against.
 */
package com.galvonex.search.ui.behavior;

import android.animation.ValueAnimator;
import android.view.View;

public class ScaleVisibilityController implements AnchorVisibilityController {
    public View view;
    public int state = 1;

    /**
     * Scaling needs neither a position nor an anchor, so both setters ignore their argument.
     */
    @Override
    public void setStartY(float y) {
        
    }

    @Override
    public void setAnchor(int anchor) {
        
    }

    private ScaleVisibilityController(View view) {
        this.view = view;
    }

    public static ScaleVisibilityController forView(View view) {
        return new ScaleVisibilityController(view);
    }

    public int getState() {
        return state;
    }

    public void hide() {
        // Starts from the current X scale, so a hide that interrupts an unfinished show continues
        // from where the view is, for example from 0.6 down to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getScaleX(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        animator.setDuration(300);
        animator.start();
        // State changes as soon as the animation starts, not when it ends.
        state = 0;
    }

    public void show() {
        ValueAnimator animator = ValueAnimator.ofFloat(view.getScaleX(), 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        animator.setDuration(300);
        animator.start();
        state = 1;
    }
}
