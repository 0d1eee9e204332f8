/*
 * Feeds a RecyclerView with a mixed list of string maps: a map with a "type" value becomes a
 * header row, and any other becomes a clickable item row. Headers pick an icon from the type text.
 * Item rows display the part of their "name" before the first "##" and keep the full name in the
 * view tag. The adapter is the click listener for every item view, and it forwards that tagged
 * full name to the OnItemClickListener set by the host.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.Map;

@NBSInstrumented
public class TeamTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Starts empty so the count is zero before setItems; each map carries either a "type" key for
     * headers or a "name" key for items.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private Context context;
    private OnItemClickListener onItemClickListener = null;

    public TeamTypeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is a header, chosen by a non-null "type" value, and 1 is an item row;
        // onCreateViewHolder and onBindViewHolder rely on the same numbering.
        Map<String, String> hashMap = items.get(position);
        if (hashMap.get("type") != null) {
            return 0;
        }
        return 1;
    }

    /**
     * Takes a raw ArrayList, so the maps are not type-checked. A null argument keeps the current
     * list and skips the refresh. Otherwise the list is stored by reference and the whole view is
     * redrawn.
     */
    public void setItems(ArrayList items) {

        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            String key = items.get(position).get("type");
            HeaderViewHolder holderview = (HeaderViewHolder) holder;
            // Icon and title are made visible first, because a recycled header may have been a
            // "temp" one with both hidden.
            holderview.iconView.setVisibility(View.VISIBLE);
            holderview.titleView.setVisibility(View.VISIBLE);
            // The type text is compared with two localized labels and the literal "temp". The two
            // labels get their own drawables, "temp" hides both icon and title, and any other text
            // gets create_btn_government.
            if (AppHelper.getString3(R.string.enterprise_im).equals(key)) {
                holderview.iconView.setBackgroundResource(R.drawable.create_btn_enterprise);
            } else if (AppHelper.getString3(R.string.other_org_ext).equals(key)) {
                holderview.iconView.setBackgroundResource(R.drawable.create_btn_others);
            } else if ("temp".equals(key)) {
                holderview.iconView.setVisibility(View.GONE);
                holderview.titleView.setVisibility(View.GONE);
            } else {
                holderview.iconView.setBackgroundResource(R.drawable.create_btn_government);
            }
            holderview.titleView.setText("" + key);
        } else {
            String value = items.get(position).get("name");
            ListViewHolder holderview = (ListViewHolder) holder;
            // The full name, including anything after "##", is stored as the tag, and that tag is
            // what onClick passes on.
            holderview.itemView.setTag(value);
            // For example "Sales##42" shows "Sales", and a name without "##" is shown whole; a
            // null name cannot be split.
            String s[] = value.split("##");
            String key = "";
            if (s == null) {
                s = new String[1];
                s[0] = "";
            }
            key = s[0];
            holderview.textView.setText("" + key);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only item views get this adapter as their listener, so the tag read here is the String
        // set in onBindViewHolder; without a registered listener the click is ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, (String) v.getTag());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Item views get the adapter as click listener once, at creation, rather than on every
        // bind; header views get none and are not clickable.
        if (viewType == 0) {
            holder = new HeaderViewHolder(inflater.inflate(R.layout.item_rv_type_list_header, parent, false));
        } else {
            View view = inflater.inflate(R.layout.item_rv_type_list, parent, false);
            holder = new ListViewHolder(view);
            view.setOnClickListener(this);
        }
        return holder;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.im_item_rv_list_header);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_rv_list_header);
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ListViewHolder(View itemView) {

            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_rv_type_list);
        }
    }

    /**
     * Receives the clicked view and the full tagged name of its item row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }
}
