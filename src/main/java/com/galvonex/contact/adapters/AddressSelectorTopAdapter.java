/*
 * Renders RegionInfo entries as a row of name labels and shows a divider under an entry only when
 * it reports isExpanded. The caller owns the list and the selection logic, and a tap on a label
 * just hands its adapter position to TopItemClickListener. It matches
 * AddressSelectorContentAdapter except that the click is bound to the text view rather than to the
 * whole row.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RegionInfo;

import java.util.List;

public class AddressSelectorTopAdapter extends RecyclerView.Adapter<AddressSelectorTopAdapter.ViewHolder> {

    private List<RegionInfo> items;
    private Context context;
    private TopItemClickListener listener;

    public AddressSelectorTopAdapter(Context context, List<RegionInfo> items, TopItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tipText;
        /**
         * Plain View, shown for expanded entries and hidden otherwise.
         */
        public View divider;

        public ViewHolder(View view) {
            super(view);
            tipText = (TextView) view.findViewById(R.id.address_tip_text);
            divider = view.findViewById(R.id.address_top_divider);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(items == null) {
            return;
        }
        final RegionInfo item = items.get(position);
        if(item != null) {
            holder.tipText.setText(item.getName());
            // The click target is the label itself, so taps elsewhere in the row are not reported.
            holder.tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if(listener!=null) {
                        listener.onItemClick(position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Visibility is reset on every bind in both directions, since recycled holders keep their
        // last state.
        if(item.isExpanded()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_selected_top_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface TopItemClickListener {
        void onItemClick(int position);
    }
}
