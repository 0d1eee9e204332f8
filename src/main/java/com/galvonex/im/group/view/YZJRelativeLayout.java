/*
 * A RelativeLayout that YZJListView resizes and moves. setHeight writes a new layout height, and
 * setTopMargin places the view at a given value less 170dp while keeping its other margins.
 */
package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvenix.android.util.MediaUtils;

public class YZJRelativeLayout extends RelativeLayout {

    private Context context;

    public YZJRelativeLayout(Context context) {
        this(context, null);
    }

    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Needs a FrameLayout parent, because the params are cast to FrameLayout.LayoutParams. If
     * dpToPx gives 340 for 170dp, an input of 120 gives a margin of -220.
     */
    public void setTopMargin(int topMargin) {
        int margin = topMargin - MediaUtils.dpToPx(context, 170f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(
                layoutParams.leftMargin,
                margin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        this.setLayoutParams(layoutParams);
        requestLayout();
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YZJRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
