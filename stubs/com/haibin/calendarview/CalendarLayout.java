// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// holds a CalendarView and the content below it; dragging the content up shrinks the calendar to
// the selected week, dragging down (with the content at its top) opens the whole month again.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    /** Content that tells whether it is scrolled to its top. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private CalendarView mCalendarView;
    private View mContentView;
    private final int mTouchSlop;
    private float mDownY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                mCalendarView = (CalendarView) child;
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
    }

    public boolean isExpand() {
        return mCalendarView == null || mCalendarView.isMonthMode();
    }

    public boolean expand() {
        if (mCalendarView == null || isExpand()) {
            return false;
        }
        mCalendarView.setWeekMode(false);
        return true;
    }

    public boolean shrink() {
        if (mCalendarView == null || !isExpand()) {
            return false;
        }
        mCalendarView.setWeekMode(true);
        return true;
    }

    private boolean contentAtTop() {
        if (mContentView instanceof CalendarScrollView) {
            return ((CalendarScrollView) mContentView).isScrollToTop();
        }
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCalendarView == null || mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                boolean inContent = mDownY > mContentView.getTop();
                if (inContent && dy < -mTouchSlop && isExpand()) {
                    return true;
                }
                if (inContent && dy > mTouchSlop && !isExpand() && contentAtTop()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mDownY;
            if (dy < -mTouchSlop) {
                shrink();
            } else if (dy > mTouchSlop) {
                expand();
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
