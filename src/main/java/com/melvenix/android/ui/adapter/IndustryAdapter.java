/*
 * Shows the names from a list of IndustryBean in a simple list, one text view per row.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.IndustryBean;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {

    List<IndustryBean> industries;
    Context context;

    public IndustryAdapter(List<IndustryBean> industries, Context context) {
        this.industries = industries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    /**
     * Returns the boxed position, not the IndustryBean, so callers get the bean through the list
     * itself.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and looked up on every call; convertView is overwritten, so no row
        // view is reused.
        IndustryViewHolder holder = new IndustryViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.show_industry_and_types_listivew_item, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_mid_1st_name);
        convertView.setTag(holder);

        holder.nameText.setText(industries.get(position).name);
        return convertView;
    }

    private class IndustryViewHolder {
        TextView nameText;
    }
}
