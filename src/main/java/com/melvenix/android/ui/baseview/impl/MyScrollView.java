/*
 * Extends ScrollView to tell a listener when the user scrolls to the bottom. bottomReached re-arms
 * the notice once the view scrolls away from the bottom.
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public ScrollToBottomListener scrollListener;

	private boolean bottomReached;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// notify only once each time the bottom is reached
			if ((getHeight() + getScrollY()) >= computeVerticalScrollRange()) {
				if (!bottomReached) {
					scrollListener.onReachBottom(this);
					bottomReached = true;
				}
			} else {
				// Leaving the bottom clears the flag, so the next arrival notifies again.
				bottomReached = false;
			}
		}
	}

	public void setMyScrollListener(ScrollToBottomListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface ScrollToBottomListener {
		public void onReachBottom(View scrollView);
	}
}
