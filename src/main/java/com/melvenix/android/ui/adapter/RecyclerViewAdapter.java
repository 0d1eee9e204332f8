/*
 * Binds a list of ListItem entries to holders that ItemHolderFactory creates from each item's
 * type, passing along the activity and one shared click listener. A null list shows as empty, and
 * setItems does not notify, so changes appear on the next notify call.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.itemView.ItemHolderFactory;
import com.melvenix.android.ui.list.ListItem;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerItemHolder> {
    private List<ListItem> items;
    private Activity activity;
    private BaseRecyclerItemHolder.ItemClickListener listener;

    public RecyclerViewAdapter(Activity act, BaseRecyclerItemHolder.ItemClickListener listener) {
        activity = act;
        this.listener = listener;

    }

    @Override
    public BaseRecyclerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory picks the holder from viewType, which comes from getItemViewType.
        return ItemHolderFactory.create(activity, parent, viewType, listener);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerItemHolder holder, int position) {
        if (items != null) {
            // Each holder gets the whole list plus its own position.
            holder.bindData(items, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items != null ? items.get(position).getItemType() : 0;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }
}
