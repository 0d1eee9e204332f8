/*
 * An ImageView whose setTopMargin places it at a given value less 80dp, keeps its other margins,
 * and requests a new layout.
 */
package com.galvonex.im.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.util.MediaUtils;

public class YZJImageView extends ImageView {
    private Context context;

    public YZJImageView(Context context) {
        this(context, null);
    }

    /**
     * Works only inside a RelativeLayout, because the params are cast to
     * RelativeLayout.LayoutParams. If dpToPx gives 160 for 80dp, an input of 100 yields a margin
     * of -60.
     */
    public void setTopMargin(int topMargin) {
        int margin = topMargin - MediaUtils.dpToPx(context, 80f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        layoutParams.setMargins(
                layoutParams.leftMargin,
                margin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        this.setLayoutParams(layoutParams);
        requestLayout();
    }

    public YZJImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YZJImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
