package com.aldemex.ui.view.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The GridLayoutManager of the workbench time picker, the channel grid and app management.
 */
public class RecyclerGridLayoutManager extends GridLayoutManager {

    public RecyclerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
