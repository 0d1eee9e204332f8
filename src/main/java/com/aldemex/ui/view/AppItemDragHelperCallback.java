/*
 * Configures an ItemTouchHelper so list items can be dragged but never swiped, and long press does
 * not start a drag. getMovementFlags picks the allowed drag directions from the layout manager.
 * onMove rejects moves that touch view types 0 or 2 and forwards all other from/to adapter
 * positions to a DraggableAdapter. onSelectedChanged and clearView bracket each drag, telling the
 * DraggableHolder when it starts and ends and telling the adapter where the item was released.
 */
package com.aldemex.ui.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.ui.view.entity.DraggableAdapter;
import com.aldemex.ui.view.entity.DraggableHolder;

import java.util.ArrayList;

public class AppItemDragHelperCallback extends ItemTouchHelper.Callback {
    private ArrayList<PortalModel> items;

    public void setItems(ArrayList<PortalModel> items) {
        this.items = items;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off, which is why onSwiped is empty and the swipe flags in getMovementFlags are
        // 0.
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {

        // ItemTouchHelper calls clearView after the dragged view settles, so this is the end
        // counterpart of onDragStart in onSelectedChanged.
        if (viewHolder instanceof DraggableHolder) {
            ((DraggableHolder) viewHolder).onDragEnd();
        }

        if (recyclerView.getAdapter() instanceof DraggableAdapter) {
            ((DraggableAdapter) recyclerView.getAdapter()).onItemReleased(viewHolder.getAdapterPosition());
        }

        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        // A grid can move items sideways between columns, so it gets all four directions; any
        // other layout gets up and down only.
        if (layoutManager instanceof GridLayoutManager
                || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // A move is refused if either the dragged holder or the target holder has view type 0 or
        // 2, so those items never change place and nothing can be dropped onto them.
        if (viewHolder.getItemViewType() == 0 || target.getItemViewType() == 0
                || viewHolder.getItemViewType() == 2 || target.getItemViewType() == 2) {
            return false;
        }
        // Returns true even when the adapter is not a DraggableAdapter, so ItemTouchHelper treats
        // the move as done either way.
        if (recyclerView.getAdapter() instanceof DraggableAdapter) {
            ((DraggableAdapter) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition()
                    , target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state counts as the drag start, and with swipe disabled that state can only
        // be a drag; the idle state after a drop is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableHolder) {
                ((DraggableHolder) viewHolder).onDragStart();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
