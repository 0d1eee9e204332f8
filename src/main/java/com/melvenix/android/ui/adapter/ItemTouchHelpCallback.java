/*
 * Lets RecyclerView rows be dragged up or down and reports each step to an OnItemMoveListener by
 * adapter position; swiping is turned off.
 */
package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelpCallback extends ItemTouchHelper.Callback {
    private DragRecyclerViewAdapter.OnItemMoveListener listener;

    public ItemTouchHelpCallback(DragRecyclerViewAdapter.OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
    }

    /**
     * Long press does not start a drag, so drags begin only when code calls startDrag on the
     * ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    /**
     * Returning true tells ItemTouchHelper the move was accepted; reordering the data itself is
     * left to the listener.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcVh, RecyclerView.ViewHolder targetVh) {
        listener.onItemMove(srcVh.getAdapterPosition(), targetVh.getAdapterPosition());
        return true;
    }
}
