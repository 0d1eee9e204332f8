/*
 * Wraps CoordinatorLayout so it stops intercepting a gesture once the gesture turns horizontal,
 * letting a sideways scrolling child keep the touches. ACTION_DOWN records the start point and
 * clears the public isHorizontalSwipe flag. Each MOVE compares total horizontal and vertical
 * travel from that point; the first move with more horizontal travel sets the flag, and every
 * later move returns false until UP or CANCEL clears it.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class EventCoordinationLayout extends CoordinatorLayout {
    private float downX, downY;
    public boolean isHorizontalSwipe;

    public EventCoordinationLayout(Context context) {
        super(context);
    }

    public EventCoordinationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventCoordinationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float currX = ev.getX();
                float currY = ev.getY();
                downY = currY;
                downX = currX;
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe) {
                    return false;
                }
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Example: moving from (100, 100) to (130, 110) gives 30 > 10, so the gesture is
                // marked horizontal; equal travel counts as vertical and goes to the superclass.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
