/*
 * Fills a list with phone contacts, showing each contact's name and a tick image that reflects its
 * checked state. Rows are inflated once and reused through a view holder stored in the row's tag.
 * The caller supplies the list, can swap it with setDataSet, and toggles isChecked on the items
 * themselves; the next bind then shows the new tick.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.android.domain.PhonePeople;

import java.util.List;

public class PhonePeopleAdapter extends BaseAdapter {

    private List<PhonePeople> mDatas;
    private SectionIndexer mIndexer;
    private LayoutInflater mInflater;
    private Context ctx;
    public String type="";
    public PhonePeopleAdapter(Context aCtx, List<PhonePeople> aDatas) {
        ctx = aCtx;
        mDatas = aDatas;
        // The inflater is fetched once here and reused for every row.
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {

        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        final PhonePeople item = mDatas.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.eclite_phonepeople_list_item, parent, false);
            holder = new UserViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
            holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
            convertView.setTag(holder);
        } else {
            // A recycled view without a holder tag is replaced by a fresh inflated row, so the
            // holder fields below are never null.
            holder = (UserViewHolder) convertView.getTag();

            if (holder == null) {
                convertView = mInflater.inflate(R.layout.eclite_phonepeople_list_item, parent, false);
                holder = new UserViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
                holder.tvInviteTips = (TextView) convertView.findViewById(R.id.tv_invited_tips);
                convertView.setTag(holder);
            }
        }
        holder.name.setText(item.getName());
        holder.number.setText(item.getNumber());
        //号码不显示
        holder.number.setVisibility(View.GONE);

        // Visibility is reset on every bind, so a recycled row keeps no state from a previous
        // contact.
        holder.isChecked.setVisibility(View.VISIBLE);
        holder.tvInviteTips.setVisibility(View.GONE);
        if (mDatas.get(position).isChecked()) {
            holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_down);
        } else {
            holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_normal);

        }
        return convertView;
    }

    public class UserViewHolder {
        /**
         * This is not set by getView.
         */
        public String id;
        public TextView name,number;

        public ImageView isChecked;
        public TextView tvInviteTips;
    }

    /**
     * This only swaps the list reference; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setDataSet(List<PhonePeople> aDataSet) {
        mDatas = aDataSet;
    }
}
