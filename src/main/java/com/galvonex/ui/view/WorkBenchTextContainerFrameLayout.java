/*
 * A FrameLayout that watches touches headed for its children and takes over a gesture once it
 * becomes a mostly vertical drag. It reports touch down, drag distance, release and raw events to
 * a TouchListener. onInterceptTouchEvent records the down point and keeps a copy of the down
 * event. Once interception starts, onTouchEvent replays that saved down event to the listener
 * first and then forwards each later event. A value stored through setScrollY excludes touches
 * that begin in a band of that height at the bottom of the view.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WorkBenchTextContainerFrameLayout extends FrameLayout {
    public WorkBenchTextContainerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public WorkBenchTextContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet
            attrs) {
        super(context, attrs);
    }

    public WorkBenchTextContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet
            attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface TouchListener {
        void onTouchDown();

        void onDragBy(float offset);

        void onTouchUp();

        void onTouchEvent(MotionEvent event);
    }

    private float downX = 0;
    private float downY = 0;
    /**
     * Zero means not yet read; it is loaded from ViewConfiguration on the first intercepted event.
     */
    private float touchSlop = 0;
    private TouchListener listener;
    private boolean dragging = false;
    /**
     * Copy of the last down event, replayed once by onTouchEvent and then cleared.
     */
    private MotionEvent pendingDownEvent = null;
    /**
     * setScrollY is overridden without calling super, so setting it only records this offset and
     * does not scroll the view's contents.
     */
    private int scrollOffset = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (touchSlop == 0) {
            //获取TouchSlop值
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                //View的高度小于上劈点的y时，不吃这个事件
                if (getHeight() - scrollOffset < downY) {
                    return false;
                }
                if (listener != null)
                    listener.onTouchDown();
                dragging = false;
                //消费ACTION_DOWN 给当前的View
                pendingDownEvent = MotionEvent.obtain(e);
                break;
            case MotionEvent.ACTION_MOVE:
                // Squared distances avoid a square root, so the test means distance above
                // touchSlop times √2 with vertical motion dominant; with slop 8, a move of dx 3,
                // dy 12 gives 153 > 128 and counts as a drag.
                if ((e.getX() - downX) * (e.getX() - downX) + (e.getY() - downY) * (e.getY() -
                        downY) > 2 * touchSlop *
                        touchSlop && Math.abs(e
                        .getY() - downY) > Math.abs(e.getX() - downX)) {
                    if (listener != null)
                        listener.onDragBy(downY - e.getY());
                    dragging = true;
                } else {
                    dragging = false;
                }
                break;
            // A cancel ends the gesture the same way as a lift.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onTouchUp();
                dragging = false;
                break;
        }
        /**
         * 如果在拖动状态 ， 拦截事件 ， 执行触摸事件 ， 被拦截的事件将不会传给子View
         */
        if (dragging) {
            return dragging;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            if (pendingDownEvent != null) {
                //消费ACTION_DOWN 给当前的View
                listener.onTouchEvent(pendingDownEvent);
                pendingDownEvent = null;
            }
            // Each event is passed as a fresh copy from MotionEvent.obtain.
            listener.onTouchEvent(MotionEvent.obtain(event));
        }
        // Returning true claims the gesture even when no listener is set.
        return true;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScrollY(int value) {
        this.scrollOffset = value;
    }
}
