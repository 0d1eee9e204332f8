/*
 * Extends ScrollView to pass every scroll position change on to one optional listener, after the
 * ScrollView has handled it.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MeFragmentScrollView extends ScrollView {
    public MeFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeFragmentScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
    private OnScrollChangedListener scrollListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangedListenerCustom(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }
}
