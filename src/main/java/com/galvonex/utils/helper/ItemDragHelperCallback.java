/*
 * Drives drag-only reordering of RecyclerView items under an ItemTouchHelper. getMovementFlags
 * lets grid layouts drag in four directions and other layouts only up and down, with swiping off.
 * onMove hands each swap to the adapter if it implements ItemMoveAdapter. A view holder that
 * implements DragStateListener hears onItemSelected when a drag starts and onItemClear when it
 * ends. Long press is off, so a drag has to be started by other code, such as through the helper's
 * startDrag.
 */
package com.galvonex.utils.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 拖动辅助类
 *
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragStateListener) {
            DragStateListener itemViewHolder = (DragStateListener) viewHolder;
            itemViewHolder.onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // 判断不同的layoutManager，返回相对应的dragFlags大小
        final int dragFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // StaggeredGridLayoutManager does not extend GridLayoutManager, so both are tested for the
        // four-way case.
        if (layoutManager instanceof GridLayoutManager
                || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            //当然也可以不判断，可以将所有布局都按照GridLayoutManager处理
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // 设置拖动方向，不设置侧滑方向
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {

        // Holders of different view types are never swapped, so items cannot be dragged across
        // sections; returning false leaves both in place.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // 当Item被拖动的时候，回调Adapter的onItemMove方法
        if (recyclerView.getAdapter() instanceof ItemMoveAdapter) {
            ((ItemMoveAdapter) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Reports the move as done whether or not the adapter took it through ItemMoveAdapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 侧滑已禁用，无需处理
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 当Item被拖拽时通知ViewHolder
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only non-idle states get here, which means dragging since swipe is off; the end of
            // the drag is reported through clearView.
            if (viewHolder instanceof DragStateListener) {
                DragStateListener itemViewHolder = (DragStateListener) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
