/*
 * Bottom-anchored variant that binds a translating controller the first time a dependent sibling
 * changes. It hands the controller the child's Y and the bottom anchor, so hiding slides the child
 * down out of view.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ByeBurgerBottomBehavior extends ByeBurgerBehavior {


    public ByeBurgerBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Depending on every sibling makes onDependentViewChanged fire, which is where the
        // controller gets bound.
        return true;
    }


    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Binds once, on the first dependent change.
        if (bindPending) {
            bindPending = false;
            controller = TranslateVisibilityController.forView(child);
            controller.setStartY(child.getY()); //移动之前，先记录它的offset
            controller.setAnchor(TranslateVisibilityController.BOTTOM_ANCHOR);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    protected void syncOffset(View view) {

    }


}
