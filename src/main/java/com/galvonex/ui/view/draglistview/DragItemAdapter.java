package com.galvonex.ui.view.draglistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of one board column whose items can be dragged into another order. It holds the
 * items, the edit mode (in which items show their delete button) and the click listener of the
 * delete buttons.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> itemList = new ArrayList<>();
    protected boolean editMode;
    protected View.OnClickListener clickListener;

    public void setItemList(List<T> itemList) {
        this.itemList = itemList == null ? new ArrayList<T>() : itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return itemList;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        notifyDataSetChanged();
    }

    public T removeItem(int position) {
        if (position < 0 || position >= itemList.size()) {
            return null;
        }
        T item = itemList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, itemList.size() - position);
        return item;
    }

    public void moveItem(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= itemList.size() || to >= itemList.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(itemList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(itemList, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * A row: a click goes to onItemClicked, a long press to onItemLongClicked; the board starts a
     * drag from the grab view (the item itself when the handle id is not found) on a long press
     * when dragOnLongPress, else on touch.
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public View grabView;
        public final boolean dragOnLongPress;

        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            this.dragOnLongPress = dragOnLongPress;
            View handle = itemView.findViewById(handleResId);
            grabView = handle == null ? itemView : handle;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClicked(v);
                }
            });
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
