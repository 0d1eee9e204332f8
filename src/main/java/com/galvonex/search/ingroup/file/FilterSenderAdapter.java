/*
 * Shows a row of sender filter chips for the in-group file search. setData copies the caller's
 * list into the adapter and redraws every row. onBindViewHolder then picks each row's look from
 * the item's value and selected flag. A click hands the bound FileFilterItem to the registered
 * FileFilterListener. The adapter does not change any selection itself; the listener decides what
 * a click means, and the caller must push a new list through setData to show a changed selection.
 */
package com.galvonex.search.ingroup.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.file.filter.FileFilterItem;
import com.galvonex.search.file.filter.FileFilterListener;

import java.util.ArrayList;
import java.util.List;

public class FilterSenderAdapter extends RecyclerView.Adapter<FilterSenderAdapter.ItemViewHolder> {
    /**
     * Owned copy of the rows. Changes to the list passed to setData do not show here until setData
     * is called again.
     */
    private final List<FileFilterItem> items = new ArrayList<>();
    /**
     * Stays null until setItemClickListener is called. While null, a click only runs the
     * instrumentation hooks.
     */
    private FileFilterListener itemClickListener = null;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Guards against a bind for a position past the current list, for example while a
        // notifyDataSetChanged is pending. Such a row keeps whatever text and listener it had
        // before.
        if (items.size() > 0 && items.size() > position) {
            final FileFilterItem item = items.get(position);
            holder.normalNameView.setText(item.displayName);
            holder.selectNameView.setText(item.displayName);
            // The value must be non-null, or equals throws. The "other" entry is drawn with no
            // background in either state, and its normal or selected visibility is not switched
            // here.
            if (item.value.equals("other")) {
                holder.normalItemView.setBackgroundDrawable(null);
                holder.selectItemView.setBackgroundDrawable(null);
            } else {
                holder.normalItemView.setBackgroundResource(R.drawable.bg_search_file_autor_default);
                holder.selectItemView.setBackgroundResource(R.drawable.bg_search_file_autor_click);
                // Only one of the two containers is visible at a time: the "click" background for
                // a selected item, the default one otherwise.
                if (item.selected){
                    holder.selectItemView.setVisibility(View.VISIBLE);
                    holder.normalItemView.setVisibility(View.GONE);
                }else {
                    holder.normalItemView.setVisibility(View.VISIBLE);
                    holder.selectItemView.setVisibility(View.GONE);
                }

            }

            // A new listener is set on every bind, so a recycled holder always reports the item it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (itemClickListener != null) {
                        itemClickListener.onFilterSelected(item);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public FilterSenderAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_search_filter_sender, parent, false);
        return new ItemViewHolder(view);
    }

    public void setData(List<FileFilterItem> items) {
        // A null list is ignored and the old rows stay. An empty list clears all rows.
        if (items == null) {
            return;
        }

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemClickListener(FileFilterListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds two copies of the same row, a normal one and a selected one, each with its own name
     * label. onBindViewHolder sets both texts and toggles which container is visible.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView normalNameView;
        public TextView selectNameView;
        public RelativeLayout normalItemView;
        public RelativeLayout selectItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            normalNameView = (TextView) itemView.findViewById(R.id.tv_filter_name_normal);
            selectNameView = (TextView) itemView.findViewById(R.id.tv_filter_name_select);
            normalItemView = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_normal);
            selectItemView = (RelativeLayout) itemView.findViewById(R.id.tv_filter_item_select);
        }
    }
}
