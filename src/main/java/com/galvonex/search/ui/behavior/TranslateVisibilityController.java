/*
 * Hides a view by sliding it out along Y and shows it by sliding it back, each with a 300 ms
 * ValueAnimator that sets the view's Y on every frame. The anchor picks the direction. A
 * top-anchored view slides above Y 0 and returns to Y 0. A bottom-anchored view slides below its
 * starting position plus its height and vertical margins, and returns to that starting Y. State
 * flips between VISIBLE and GONE when an animation starts.
 */
package com.galvonex.search.ui.behavior;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TranslateVisibilityController implements AnchorVisibilityController {
    public View view;
    private float startY = 0;
    private float verticalMargins;

    public static final int VISIBLE = 1;
    public static final int GONE = 0;
    /**
     * These anchor values are only compared for equality in hide and show; any other value makes
     * both methods do nothing and leaves the state unchanged.
     */
    public static int TOP_ANCHOR = 233;
    public static int BOTTOM_ANCHOR = 2333;
    public int state = VISIBLE;
    public int anchor = TOP_ANCHOR;

    private TranslateVisibilityController(View view) {
        this.view = view;
        startY = view.getY();
        // The margins are read through CoordinatorLayout.LayoutParams, so the view must sit in a
        // CoordinatorLayout or the cast throws; startY is the view's Y at the moment the
        // controller is created.
        verticalMargins = ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).topMargin + ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public static TranslateVisibilityController forView(View view) {
        return new TranslateVisibilityController(view);
    }

    @Override
    public void setStartY(float y) {
    }

    @Override
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    private void slideOutBottom() {
        // Example: startY 1800, height 120 and margins 16 give a target of 1936, so the view moves
        // past its own bottom edge plus its margins.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), startY + view.getHeight() + verticalMargins);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setY(value);
            }
        });
        animator.start();
        state = GONE;
    }

    private void slideOutTop() {
        // The target is minus the height, for example -150 for a 150 px view, which leaves the
        // view's bottom edge at Y 0.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), -view.getHeight());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setY(value);
            }
        });
        animator.start();
        state = GONE;
    }

    private void restoreStart() {
        ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), startY);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setY(value);
            }
        });
        animator.start();
        state = VISIBLE;
    }

    private void moveToTop() {
        // Returns the view to Y 0 rather than to startY.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getY(), 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setY(value);
            }
        });
        animator.start();
        state = VISIBLE;
    }

    public int getState() {
        return state;
    }

    public void hide() {
        // Only the anchor decides the direction; the current state is not checked here, so callers
        // test getState first.
        if (anchor == TOP_ANCHOR) {
            slideOutTop();
        } else if (anchor == BOTTOM_ANCHOR) {
            slideOutBottom();
        }
    }

    public void show() {
        if (anchor == TOP_ANCHOR) {
            moveToTop();
        } else if (anchor == BOTTOM_ANCHOR) {
            restoreStart();
        }
    }
}
