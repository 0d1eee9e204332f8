/*
 * Base RecyclerView holder: bindViews runs once, at construction, to look up child views, and
 * bindData fills them for one position using the whole item list.
 */
package com.melvenix.android.ui.itemView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.list.ListItem;

import java.util.List;

public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        // This runs before the subclass constructor body, so subclass fields assigned in bindViews
        // must not have initializers, or those initializers would overwrite them.
        bindViews(itemView);
    }

    public abstract void bindViews(View itemView);

    public abstract void bindData(List<ListItem> items, int position);

    public static abstract class ItemClickListener {

        public abstract void onItemClick(View itemView, int position);

        public void onItemLongClick(View itemView, int position) {
        }
    }
}
