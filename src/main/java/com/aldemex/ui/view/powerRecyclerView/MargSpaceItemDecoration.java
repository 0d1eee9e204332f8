package com.aldemex.ui.view.powerRecyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around list rows: a horizontal margin on both sides and a gap below each row.
 */
public class MargSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int bottomSpace;

    public MargSpaceItemDecoration(int horizontalSpace, int bottomSpace) {
        this.horizontalSpace = horizontalSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.bottom = bottomSpace;
    }
}
