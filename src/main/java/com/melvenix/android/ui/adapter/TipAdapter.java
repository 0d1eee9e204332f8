/*
 * Shows a list of tip strings, each row a dot followed by the text. Rows are recycled through a
 * holder kept in the view's tag. A blank tip hides both the dot and the text, so the row shows
 * neither.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;

public class TipAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private ArrayList<String> tips;

    public TipAdapter(Context context, ArrayList<String> tips) {
        this.context = context;
        this.tips = tips;
        // The inflater is fetched once here and reused for every row inflated in getView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TipViewHolder tipViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tip_item, parent, false);
            tipViewHolder = new TipViewHolder();
            tipViewHolder.dotView = (ImageView) convertView.findViewById(R.id.tip_dot);
            tipViewHolder.contentView = (TextView) convertView.findViewById(R.id.tip_content);
            convertView.setTag(tipViewHolder);
        } else {
            tipViewHolder = (TipViewHolder) convertView.getTag();
        }
        String tip = tips.get(position);
        // Both views are made visible again in this branch because a recycled row may have had
        // them hidden by an earlier blank tip.
        if (!StringUtils2.isBlank(tip)) {
            tipViewHolder.contentView.setVisibility(View.VISIBLE);
            tipViewHolder.dotView.setVisibility(View.VISIBLE);
            tipViewHolder.contentView.setText(tip);
        } else {
            tipViewHolder.contentView.setVisibility(View.GONE);
            tipViewHolder.dotView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class TipViewHolder {
        public ImageView dotView;

        public TextView contentView;
    }
}
