/*
 * Shows a list of RegionInfo entries as tappable rows, each with the region name and a check icon
 * that is visible only when the entry reports isExpanded. The adapter keeps the list it was given
 * by reference, so the caller changes that list and notifies the adapter to redraw. A tap only
 * reports the row position through ContentItemClickListener, leaving any selection change to the
 * caller.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RegionInfo;

import java.util.List;

public class AddressSelectorContentAdapter  extends RecyclerView.Adapter<AddressSelectorContentAdapter.ViewHolder>{

    /**
     * Held by reference; getItemCount reads its size directly, so it must be non-null whenever the
     * RecyclerView asks for the count.
     */
    private List<RegionInfo> items;
    private Context context;
    private ContentItemClickListener listener;

    public AddressSelectorContentAdapter(Context context, List<RegionInfo> items, ContentItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public LinearLayout contentRoot;
        public ImageView checkIcon;

        public ViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.address_content_text);
            contentRoot = (LinearLayout) view.findViewById(R.id.rl_address_content_root);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(items == null) {
            return;
        }
        final RegionInfo item = items.get(position);
        if(item != null) {
            holder.contentText.setText(item.getName());
            // A new listener is attached on every bind and captures the position passed to that
            // bind.
            holder.contentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener, a tap does nothing beyond the instrumentation calls.
                    if(listener!= null) {
                        listener.onItemClick(position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Both branches set visibility because holders are recycled; without the GONE branch a
            // check from an earlier row would stay on screen.
            if(item.isExpanded()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_selected_content_items, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the adapter position of the tapped row; the caller looks up the RegionInfo in its
     * own list.
     */
    public interface ContentItemClickListener {
        void onItemClick(int position);
    }
}
