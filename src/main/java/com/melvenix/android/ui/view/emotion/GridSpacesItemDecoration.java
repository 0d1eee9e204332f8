/*
 * Sets per-item offsets in a grid. The top and bottom come from the row band a position falls
 * into, and the left and right from its column, using the span count re-read from the layout
 * manager on each call.
 */
package com.melvenix.android.ui.view.emotion;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;

    private int rowSpacing;

    private int spanCount;

    private int firstRowTopSpacing;

    private int lastRowBottomSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager leaves outRect unchanged, so no spacing is added.
        if (lm == null || !(lm instanceof GridLayoutManager)) {
            return;
        }
        spanCount = ((GridLayoutManager) lm).getSpanCount();
        int position = parent.getChildAdapterPosition(view);

        int itemCount = parent.getChildCount();
        // The row band comes from (position + 1) / spanCount. With 4 spans, positions 0 to 2 give
        // 0 and get firstRowTopSpacing, while position 3 gives 1. The bottom band is matched
        // against getChildCount() / spanCount.
        if ((position + 1) / spanCount == 0) {
            outRect.top = firstRowTopSpacing;
            outRect.bottom = 0;
        } else if ((position + 1) / spanCount == itemCount / spanCount) {
            outRect.top = rowSpacing;
            outRect.bottom = lastRowBottomSpacing;
        } else {
            outRect.top = rowSpacing;
            outRect.bottom = 0;
        }

        // The first column gets full left spacing and half on the right, the last column the
        // reverse, and middle columns half on each side, so neighbouring cells add up to one full
        // gap.
        if (position % spanCount == 0) {
            outRect.left = horizontalSpacing;
            outRect.right = outRect.left / 2;
        } else if (position % spanCount == spanCount - 1) {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing;
        } else {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
        }
    }

}
