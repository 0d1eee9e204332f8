/*
 * Top-anchored variant that creates its translating controller on the first layoutDependsOn call.
 * The start Y and the top anchor are handed over on the first nested pre-scroll, so hiding slides
 * the child up above the top edge.
 */
package com.galvonex.search.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ByeBurgerTitleBehavior extends ByeBurgerBehavior {

    public ByeBurgerTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void syncOffset(View view) {
        // Runs only once, and relies on layoutDependsOn having already bound the controller.
        if (offsetPending) {
            offsetPending = false;
            controller.setStartY(view.getY()); //移动之前，先记录它的offset
            controller.setAnchor(TranslateVisibilityController.TOP_ANCHOR);
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (bindPending) {
            controller = TranslateVisibilityController.forView(child);
            bindPending = false;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

}
