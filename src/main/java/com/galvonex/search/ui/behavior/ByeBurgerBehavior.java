/*
 * Base CoordinatorLayout behavior that hides its child when content scrolls one way and shows it
 * when it scrolls back. It works through an AnchorVisibilityController that each subclass binds.
 * Every nested pre-scroll first lets the subclass sync its offset, then compares the vertical
 * delta against a small threshold before asking the controller to switch.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public abstract class ByeBurgerBehavior extends CoordinatorLayout.Behavior<View> {
    //目前只描述了竖直方向
    protected boolean offsetPending = true;

    /**
     * Bound by subclasses in their first layout callback; it must be set before the first nested
     * scroll reaches onNestedPreScroll.
     */
    protected AnchorVisibilityController controller;
    /**
     * Stays true until a subclass has created the controller, so binding happens only once.
     */
    protected boolean bindPending = true;

    public ByeBurgerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration.get(context).getScaledTouchSlop();
    }


    protected abstract void syncOffset(View view);

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes) {
        //判断是否是竖直方向的滑动
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Subclasses can record start values here on the first scroll, before any show or hide
        // runs.
        syncOffset(child);
        //只有dy>2时才会被认为是滑动
        if (Math.abs(dy) > 2) {
            // With dy = -5 the child is shown if it is hidden; dy = 8 hides it if it is shown; dy
            // = 2 or -2 changes nothing.
            if (dy < 0) {
                if (controller.getState() == TranslateVisibilityController.GONE)
                    controller.show();
            } else if (dy > 0) {
                if (controller.getState() == TranslateVisibilityController.VISIBLE)
                    controller.hide();
            }
        }
    }
}
