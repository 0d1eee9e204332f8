/*
 * Wraps NestedScrollView so it refuses to intercept a gesture once the gesture is found to be
 * mainly sideways, leaving horizontal scrolling children in charge. The start point comes from
 * ACTION_DOWN. From the first MOVE whose horizontal distance from that point exceeds its vertical
 * distance, every move returns false until UP or CANCEL resets the private flag. Vertical moves
 * still reach the superclass's own interception.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class EventNestedScrollView extends NestedScrollView {
    private float downX, downY;
    private boolean isHorizontalSwipe;

    public EventNestedScrollView(Context context) {
        super(context);
    }

    public EventNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
                // Example: moving from (50, 200) to (60, 240) gives 10 < 40, so the gesture stays
                // vertical and the scroll view may take it.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
