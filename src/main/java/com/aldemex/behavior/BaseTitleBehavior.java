/*
 * A generic CoordinatorLayout behavior that takes part only in vertical nested scrolls. It leaves
 * the pre-scroll unconsumed and reports every nested fling as consumed. Subclasses can override
 * whichever of these hooks they need.
 */
package com.aldemex.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/*********************************************************************
 * Description: Title滚动的基类
 */

public class BaseTitleBehavior<V extends View> extends CoordinatorLayout.Behavior {

    public BaseTitleBehavior() {
        super();
    }

    public BaseTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child, View directTargetChild, View target, int nestedScrollAxes) {
        // 只响应竖直方向的嵌套滚动
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Consumes nothing: the consumed array is left untouched, so the scrolling view keeps the
     * whole dy.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child,
                                  View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target,
                                 float velocityX, float velocityY, boolean consumed) {
        // Returning true reports the fling as consumed by this behavior, whatever the velocity or
        // the incoming consumed flag.
        return true;
    }
}
