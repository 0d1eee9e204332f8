/*
 * Shows a list of tag strings with at most one selected. selectedIndex holds the selected row, or
 * -1 for none. setSelectedTag finds that row by text and redraws the list. The selected row's text
 * uses color fc5 and shows the check icon; all other rows use fc1 with the icon hidden.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class TagSelectAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> tags;
    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;

    public TagSelectAdapter(Activity activity, List<String> tags) {
        super();
        this.activity = activity;
        this.tags = tags;
    }

    private void bindView(TagViewHolder2 holder, String tag, int position) {
        // Empty text and the literal string "null" both show as blank; any other tag is shown
        // trimmed.
        if (TextFormatUtil.isNotEmpty(tag) && !"null".equals(tag)) {
            holder.tagText.setText(tag.trim());
        } else {
            holder.tagText.setText("");
        }

        // Both branches set color and icon, so recycled rows never keep a stale highlight.
        if (selectedIndex == position) {
            holder.tagText.setTextColor(activity.getResources().getColor(R.color.fc5));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.tagText.setTextColor(activity.getResources().getColor(R.color.fc1));
        }
    }


    @Override
    public String getItem(int position) {
        return tags != null ? tags.get(position) : null;
    }

    /**
     * With a non-empty list, tag must not be null, since equals is called on it.
     */
    public void setSelectedTag(String tag) {
        if (tags == null) {
            return;
        }
        // Cleared first, so a tag that matches nothing leaves no row selected.
        selectedIndex = -1;
        for (int i = 0; i < getCount(); i++) {
            // The first equal entry wins: with tags x, y, y, selecting "y" sets index 1.
            if (tag.equals(getItem(i))) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any.
        return tags != null ? tags.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly; with a null list getCount is zero, so this is not reached.
        String tag = tags.get(position);
        TagViewHolder2 holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row layout params from the
            // parent's type.
            convertView = LayoutInflater.from(activity).inflate(R.layout.setting_contacttag_list_item, parent, false);
            holder = new TagViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder2) convertView.getTag();
        }

        bindView(holder, tag, position);
        return convertView;
    }

    private class TagViewHolder2 {

        TextView tagText;
        ImageView checkIcon;

        public TagViewHolder2(View convertView) {
            this.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
            this.checkIcon = (ImageView) convertView.findViewById(R.id.iv_chosen);
        }

    }

}
