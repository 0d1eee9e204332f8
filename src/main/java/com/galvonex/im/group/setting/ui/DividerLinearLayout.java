/*
 * Turns a vertical list of inflated children into a list with thin grey dividers between them.
 * After inflation, one divider view is inserted after every child except the last, so original
 * children sit at even indexes and dividers at odd ones. Before each measure pass, each divider
 * copies the GONE or VISIBLE state of the child just before it. If the last child is gone, the
 * last visible divider is also hidden, so no line is left trailing at the bottom.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melvenix.android.util.MediaUtils;

/**
 * 有分隔线的线性布局,添加的view之间会自动添加分隔线
 */

public class DividerLinearLayout extends LinearLayout {
    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Runs childCount - 1 times, so three children get two dividers and a single child gets
        // none.
        for (int i = 0; i < childCount - 1; i++) {
            View dividerLineView = new View(getContext());//添加分隔线
            dividerLineView.setBackgroundColor(Color.parseColor("#EEEFF5"));
            LayoutParams layoutParams;
            int leftMargin;
            // In the layout editor preview, fixed pixel sizes are used instead of the dp
            // conversion.
            if (isInEditMode()) {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
                leftMargin = 36;
            } else {
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(getContext(), 0.67f));
                leftMargin = MediaUtils.dpToPx(getContext(), 12);
            }

            layoutParams.leftMargin = leftMargin;
            // Each earlier insert shifts later children, so index i * 2 + 1 always lands right
            // after original child i: with children c0, c1, c2 the first divider goes to 1, giving
            // c0 d c1 c2, and the second goes to 3, after c1.
            addView(dividerLineView, i * 2 + 1, layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //每条分隔线跟随其前一个子view的可见性
        int i = 0;
        // Pairs child 2i with divider 2i+1, so this relies on the even/odd layout built in
        // onFinishInflate.
        while (i * 2 + 1 < getChildCount()){
            if(getChildAt(i * 2).getVisibility() == GONE){
                getChildAt(i * 2 +1).setVisibility(GONE);
            }else {
                getChildAt(i * 2 +1).setVisibility(VISIBLE);
            }
            i++;
        }

        //若最后一个子view不可见，隐藏最后一条可见的分隔线
        if (getChildAt(getChildCount() - 1).getVisibility() == GONE) {
            // Steps back two at a time so that j - 1 only hits divider indexes, starting with the
            // divider just before the last child.
            for (int j = getChildCount() - 1; j > 0; j = j - 2) {
                View view = getChildAt(j - 1);
                if (view.getVisibility() == VISIBLE) {
                    view.setVisibility(GONE);
                    break;
                }
            }
        }
        // Visibility is settled before the superclass measures, so hidden dividers take no space
        // in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
