/*
 * Floating-button variant that hides and shows its child by scaling it rather than moving it. It
 * binds a scale controller on the first layoutDependsOn call and otherwise keeps the default
 * dependency answer.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ByeBurgerFloatButtonBehavior extends ByeBurgerBehavior {

    public ByeBurgerFloatButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (bindPending) {
            controller = ScaleVisibilityController.forView(child);
            bindPending = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    /**
     * Scaling needs no recorded position, so there is nothing to sync.
     */
    @Override
    protected void syncOffset(View view) {
    }
}
