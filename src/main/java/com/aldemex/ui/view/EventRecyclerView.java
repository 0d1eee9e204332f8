/*
 * Wraps RecyclerView so it stops intercepting once a gesture turns horizontal, so a nested
 * horizontal child keeps the touch stream. ACTION_DOWN stores the start point and resets
 * isHorizontalSwipe, which is public so other code can read it. On each MOVE, more horizontal than
 * vertical travel from the start sets the flag, and from then on moves return false until UP or
 * CANCEL clears it.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EventRecyclerView extends RecyclerView {
    private float downX, downY;
    public boolean isHorizontalSwipe;

    public EventRecyclerView(Context context) {
        super(context);
    }

    public EventRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
                // Example: moving from (0, 0) to (-25, 5) gives 25 > 5, so the gesture is marked
                // horizontal and this list stops intercepting it.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
