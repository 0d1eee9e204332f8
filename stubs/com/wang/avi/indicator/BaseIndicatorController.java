// Stand-in for AVLoadingIndicatorView's BaseIndicatorController (com.wang.avi.indicator), which no
// registry here serves: draws an indicator on its target view and runs the animations the
// subclass makes, which redraw the target.
package com.wang.avi.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    /** Draws the indicator at its current animated values. */
    public abstract void draw(Canvas canvas, Paint paint);

    /** Makes (and starts) the animations that drive the drawing. */
    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        mAnimators = createAnimation();
    }

    public void setAnimationStatus(AnimStatus animStatus) {
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            boolean isRunning = animator.isRunning();
            switch (animStatus) {
                case START:
                    if (!isRunning) {
                        animator.start();
                    }
                    break;
                case END:
                    if (isRunning) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (isRunning) {
                        animator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public enum AnimStatus {
        START, END, CANCEL
    }
}
