/*
 * Drives up/down drag reordering of the OrganStructMainAdapter rows through an ItemTouchHelper.
 * Each onMove passes the swap to the adapter and records the latest target position. When the
 * dragged row is released, clearView hands that position to the adapter's onItemDrop. When a drag
 * or swipe begins, onSelectedChanged notifies view holders that implement DragStateListener.
 */
package com.galvonex.contact.navorg.sortorg;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.navorg.providers.OrganStructMainAdapter;
import com.galvonex.utils.helper.DragStateListener;

public class OrganStructItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    private final OrganStructMainAdapter adapter;
    private int targetPosition;

    public OrganStructItemTouchHelperCallBack(OrganStructMainAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs once the user lets go, after every onMove of the gesture, so onItemDrop
        // receives the last target reached.
        adapter.onItemDrop(targetPosition);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With false, a long press never starts a drag; the drag has to be started by calling
        // startDrag on the ItemTouchHelper.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical drags are allowed, and swipe flags are 0, so no swipe direction is
        // offered.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        targetPosition = toPosition;
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragStateListener) {
                DragStateListener itemViewHolder = (DragStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
