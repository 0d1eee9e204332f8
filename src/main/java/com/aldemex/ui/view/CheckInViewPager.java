/*
 * Provides a ViewPager whose touch paging can be switched off through the public swipeEnabled
 * flag. When the flag is off, or when the pager is on item 0 and has no child views, both
 * interception and touch handling return false, so the pager never consumes the gesture.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CheckInViewPager extends ViewPager {
    public boolean swipeEnabled = true;
    public CheckInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckInViewPager(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            // This is the empty state: the superclass is not called at all until at least one page
            // view exists.
            if(getCurrentItem() ==0 && getChildCount() == 0){
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            if(getCurrentItem() ==0 && getChildCount() == 0){
                return false;
            }
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
