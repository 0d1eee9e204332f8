/*
 * Shows FileFilterItem entries in a RecyclerView and passes row taps to a FileFilterListener. Each
 * row shows either its normal or its selected layout, chosen by the item's selected flag. The
 * adapter keeps its own list, which setItems replaces and moveItem reorders, and each change is
 * followed by the matching notify call so the view refreshes.
 */
package com.galvonex.search.file.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class FileFilterAutorAdapter extends RecyclerView.Adapter<FileFilterAutorAdapter.ItemViewHolder> {

    /**
     * Holds its own copy of the list, so later changes to the list given to setItems do not reach
     * the adapter until setItems is called again.
     */
    private final List<FileFilterItem> items = new ArrayList<>();

    /**
     * Null until setListener is called, and taps are ignored while it is null.
     */
    private FileFilterListener listener = null;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Skips positions that are no longer valid after the list changed.
        if (items.size() <= 0 || items.size() <= position) {
            return;
        }
        final FileFilterItem item = items.get(position);
        holder.nameNormal.setText(item.displayName);
        holder.nameSelect.setText(item.displayName);
        // Both name views get the same text; only one of the two layouts is visible at a time.
        if (item.selected) {
            holder.selectItem.setVisibility(View.VISIBLE);
            holder.normalItem.setVisibility(View.GONE);
        } else {
            holder.normalItem.setVisibility(View.VISIBLE);
            holder.selectItem.setVisibility(View.GONE);
        }
        // Selection is not toggled here; the tapped item is only reported to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterSelected(item);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_search_file_filter_autor_item, parent, false);
        return new ItemViewHolder(v);
    }

    public void setItems(List<FileFilterItem> items) {
        // A null list is ignored and keeps the current items, while an empty list clears them.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Moves one filter to another place (dragging in the filter panel).
     */
    public void moveItem(int from, int to) {
        // Moves with any index out of range are ignored.
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
            return;
        }
        // Removes the item and then inserts it at the target; for example, moving index 0 to 2 in
        // [A,B,C] gives [B,C,A].
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
    }

    public void setListener(FileFilterListener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public TextView nameNormal;
        public TextView nameSelect;

        public RelativeLayout normalItem;
        public RelativeLayout selectItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_search_file_filter_item);
            nameNormal = (TextView) itemView.findViewById(R.id.tv_filter_name_normal);
            nameSelect = (TextView) itemView.findViewById(R.id.tv_filter_name_select);
            normalItem = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_normal);
            selectItem = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_select);
        }
    }
}
