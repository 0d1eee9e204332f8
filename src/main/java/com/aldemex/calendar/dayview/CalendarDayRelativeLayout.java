/*
 * Container for the day view that answers the calendar layout's question of whether its content is
 * scrolled to the top. In the constructor it reads a header view id and a content view id from XML
 * attributes. onFinishInflate looks those views up, and isScrollToTop then checks both of them.
 * Before inflation finishes, both views are null and the answer is true.
 */
package com.aldemex.calendar.dayview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.haibin.calendarview.CalendarLayout;
import com.melvenix.client.R;

public class CalendarDayRelativeLayout extends RelativeLayout implements CalendarLayout.CalendarScrollView {

    private View headerView;
    private ViewGroup contentView;
    private int headerViewId;
    private int contentViewId;

    public CalendarDayRelativeLayout(Context context) {
        this(context, null);
    }

    public CalendarDayRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarDayRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CalendarDayRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // A missing attribute leaves the id at -1. findViewById returns null for that id, so an
        // absent view is simply skipped.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarDayRelativeLayout);
        headerViewId = ta.getResourceId(R.styleable.CalendarDayRelativeLayout_header_view, -1);
        contentViewId = ta.getResourceId(R.styleable.CalendarDayRelativeLayout_content_view, -1);
        ta.recycle();
    }

    @Override
    public boolean isScrollToTop() {
        // With neither view found, the layout always reports that it is at the top.
        if (headerView == null && contentView == null) {
            return true;
        } else {
            boolean returnFlag = true;

            // headerView 是否可以滚动
            if (headerView != null) {
                // The header only counts when it is a CalendarDayView. It must be at the top and
                // not currently scrolling, or the answer is false straight away.
                if(headerView instanceof CalendarDayView) {
                    returnFlag = ((CalendarDayView) headerView).isScrolledToTop() && !((CalendarDayView) headerView).isScrolling();
                    if(!returnFlag) {
                        return false;
                    }
                }
            }

            // headerView 消费后contentView是否可以滚动
            if(contentView != null) {
                // When a content view exists, its result replaces the header's.
                // canScrollVertically(-1) is false only when the content cannot move further up,
                // meaning it is at the top.
                returnFlag = !contentView.canScrollVertically(-1);
            }

            return returnFlag;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content id must point to a ViewGroup, or the cast throws ClassCastException.
        headerView = findViewById(headerViewId);
        contentView = (ViewGroup) findViewById(contentViewId);
    }
}
