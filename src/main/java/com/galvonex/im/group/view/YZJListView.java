/*
 * A ListView that stretches a header while the user pulls down past the top of the list, and
 * collapses it on release. Touch-driven overscroll grows the height of the YZJRelativeLayout's
 * parent and moves the layout with it through setTopMargin. ACTION_UP or ACTION_CANCEL calls
 * hideHeader, which sets that parent back to zero height and animates the layout's top margin
 * upward. Nothing changes until setYZJRelativeLayout supplies the layout.
 */
package com.galvonex.im.group.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melvenix.android.util.MediaUtils;

public class YZJListView extends ListView {

    private Context context;
    //需要缩放的子view
    private YZJRelativeLayout relativeLayout;
    //最大高度
    private int maxOverScroll = 0;
    private ObjectAnimator animator;

    public YZJListView(Context context) {
        this(context, null);
    }

    /**
     * Slides the layout from the parent's height minus 170dp down to minus 170dp over 300 ms. The
     * parent height is read before the zero height set by hideHeader has been laid out, so the
     * start value reflects the stretched height. For a 300px parent and 340px for 170dp, the
     * margin runs from -40 to -340.
     */
    private void animateTopMargin() {
        if (relativeLayout == null)
            return;
        ViewGroup viewGroup = (ViewGroup) relativeLayout.getParent();
        if (viewGroup == null)
            return;
        final int maxMargin = viewGroup.getHeight() - MediaUtils.dpToPx(context, 170f);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(maxMargin, -MediaUtils.dpToPx(context, 170f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
                marginLayoutParams.topMargin = value;
                relativeLayout.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setTarget(relativeLayout);
        valueAnimator.start();
    }

    public void hideHeader() {
        if (relativeLayout == null)
            return;
        ViewGroup viewGroup = (ViewGroup) relativeLayout.getParent();
        if (viewGroup == null || viewGroup.getLayoutParams() == null)
            return;
        viewGroup.getLayoutParams().height = 0;
        viewGroup.requestLayout();
        animateTopMargin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event still reaches ListView.onTouchEvent below, so normal scrolling is kept. Only
        // release or cancel collapses the header.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX();
                float y = ev.getY();
                if (animator != null && animator.isRunning())
                    animator.cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                float x = ev.getX();
                float y = ev.getY();
                hideHeader();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (relativeLayout == null) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        ViewGroup viewGroup = (ViewGroup) relativeLayout.getParent();
        // Grows the parent by half of each touch-driven pull at the top, where deltaY is negative.
        // The limit is checked before the height is added, so the height can pass maxOverScroll by
        // up to half of one delta. With a 340px limit, a height of 330 and a deltaY of -40 give
        // 350.
        if (viewGroup.getHeight() < maxOverScroll && isTouchEvent && deltaY < 0) {
            viewGroup.getLayoutParams().height += Math.abs(deltaY) / 2;
            viewGroup.requestLayout();
            // With a new parent height of 120px and 340px for 170dp, the layout's top margin
            // becomes -220.
            relativeLayout.setTopMargin(viewGroup.getLayoutParams().height);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void setYZJRelativeLayout(YZJRelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public YZJListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YZJListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The pull limit uses the same 170dp offset as YZJRelativeLayout.setTopMargin and
        // animateTopMargin.
        maxOverScroll = MediaUtils.dpToPx(context, 170f);
    }
}
