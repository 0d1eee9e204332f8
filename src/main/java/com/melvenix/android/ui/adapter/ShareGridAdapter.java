package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * One page of the share popup's grid: each share item as its icon over its label, in list order
 * (the page's click handler indexes the same list).
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShareOtherDialog.ShareItem> items;

    public ShareGridAdapter(Context context, List<ShareOtherDialog.ShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareOtherDialog.ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img_word, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_img);
        TextView label = (TextView) convertView.findViewById(R.id.tv_mid_1st_name);
        ShareOtherDialog.ShareItem item = items.get(position);
        icon.setImageResource(item.iconRes);
        label.setText(item.textRes);
        return convertView;
    }
}
