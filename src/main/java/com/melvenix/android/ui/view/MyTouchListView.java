package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that keeps a vertical drag to itself once it has started, so a scrolling parent does not
 * take the gesture over.
 */
public class MyTouchListView extends ListView {

    public MyTouchListView(Context context) {
        super(context);
    }

    public MyTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }
}
