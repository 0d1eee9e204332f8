/*
 * Extends SwipeRefreshLayout so that it ignores pull-to-refresh touches while a linked view group
 * has been scrolled down. With no linked group it behaves like a plain SwipeRefreshLayout.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The linked group whose scroll position is checked; it may be null.
     */
    private ViewGroup childGroup;

    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getViewGroup() {
        return childGroup;
    }

    public void setViewGroup(ViewGroup childGroup) {
        this.childGroup = childGroup;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (childGroup != null) {
            // 关联的布局已向下滚动时，不处理下拉刷新的触摸事件
            if (childGroup.getScrollY() > 1) {
                return false;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }
}
