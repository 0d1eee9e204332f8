/*
 * Shows keyword search records in a RecyclerView, one row per record, with the row text taken from
 * keyWord. Callers swap the whole list through replaceItems and then notify the adapter
 * themselves, because replaceItems only changes the contents. A tap on a row passes that row's
 * item view to the registered ItemClickListener.
 */
package com.galvonex.search.all.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KeywordSearchRecord;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.HistoryViewHolder> {

    private List<KeywordSearchRecord> items = new ArrayList<>();

    /**
     * Optional; row taps do nothing while it is null.
     */
    private ItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Copies the records into the adapter's own list, so later changes to the passed list do not
     * reach the adapter. The argument must be non-null, since addAll is called on it.
     */
    public void replaceItems(List<KeywordSearchRecord> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Guards against a stale position, for example position 3 when only 3 items exist; in that
        // case the row is left unbound.
        if (items.size() > 0 && items.size() > position) {
            holder.titleText.setText("" + items.get(position).keyWord);
            // The keyword is stored as a tag under R.id.search_history_item, so the click listener
            // can read it back from the view it receives.
            holder.itemView.setTag(R.id.search_history_item, items.get(position).keyWord);
            // A new listener is set on every bind and replaces the one left from the view's
            // previous position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.itemView);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new HistoryViewHolder(itemView);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HistoryViewHolder(final View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.search_history_item_text);
        }
    }
}
