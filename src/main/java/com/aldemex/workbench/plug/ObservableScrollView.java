/*
 * Lets a screen react to scrolling of a NestedScrollView. The overridden onScrollChanged runs the
 * base behaviour first, then passes the new and old scroll offsets to the single listener set
 * through setScrollViewListener.
 */
package com.aldemex.workbench.plug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 描    述：监听滑动的NestedScrollView
 */
public class ObservableScrollView extends NestedScrollView {
    //添加滚动监听
    private ScrollListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll is handled only by the base class; the view itself is
        // passed so one listener can serve several views.
        if(listener != null){
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Keeps one listener at a time, so a later call replaces the earlier one and passing null
     * stops forwarding.
     */
    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.listener = scrollViewListener;
    }

    public interface ScrollListener {
        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);

    }
}
