/*
 * Renders a mixed list of IndexedData entries. Each entry's index is its view type, and
 * ViewHolderFactory builds the holder for that type. Binding hands the entry's data and its
 * position to the holder's bind method.
 */
package com.galvonex.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.adapter.role.IndexedData;
import com.galvonex.ui.adapter.viewholder.BaseCommonViewHolder;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<BaseCommonViewHolder> {

    private List<IndexedData> items = new ArrayList<>();

    public CommonAdapter(){}

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries with the same index share a view type, so their holders are recycled among each
        // other.
        return items.get(position).index;
    }

    @Override
    public void onBindViewHolder(BaseCommonViewHolder holder, int position) {
        holder.bind(items.get(position).data,position);
    }

    @Override
    public void onBindViewHolder(BaseCommonViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default here calls the two-argument onBindViewHolder, so an update with
        // payloads still rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public BaseCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType);
    }

    /**
     * The entries are copied into the adapter's own list, and null just clears it. No notify is
     * sent.
     */
    public void setData(List<IndexedData> items){
        this.items.clear();
        if(items != null){
            this.items.addAll(items);
        }
    }
}
