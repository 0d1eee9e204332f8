/*
 * Shows one row per external-friend tag, with the tag name on the left and the number of external
 * users under it on the right. Rows are recycled through a holder in the view tag. The divider
 * line is hidden on the last row only, so the list ends without a trailing line.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

public class ExtFriendTagAdapter extends BaseAdapter {

    private Context context;
    private List<ExtFriendTagInfo> tags;

    public ExtFriendTagAdapter(Context context, List<ExtFriendTagInfo> tags) {
        this.context = context;
        // Kept by reference; every method indexes it, and getCount fails if it is null.
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it is not tied to a particular tag.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.extfriend_tags_item_view, parent, false);
            holder2 = new ViewHolder2(convertView);
            convertView.setTag(holder2);
        } else {
            holder2 = (ViewHolder2) convertView.getTag();
        }
        //显示body

        holder2.leftText.setText(tags.get(position).getTag());
        // The icon and center text are not used by this row and are hidden on every bind.
        holder2.leftIcon.setVisibility(View.GONE);
        holder2.centerText.setVisibility(View.GONE);
        // The count is the size of the tag's external-user list turned into a string, so three
        // users show "3"; that list must not be null.
        holder2.rightText.setText(tags.get(position).getExtUsers().size()+"");

        // Both branches set the divider, so a recycled view that was the last row gets its divider
        // back at any other position.
        if (tags != null && position == tags.size()-1) {
            holder2.dividerView.setVisibility(View.GONE);
        } else {
            holder2.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's views once at inflation; rightArrow is looked up but never changed by
     * getView.
     */
    class ViewHolder2 {
        ImageView leftIcon;
        ImageView rightArrow;
        TextView leftText;
        TextView centerText;
        TextView rightText;
        View dividerView;

        public ViewHolder2(View view) {
            leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
            leftText = (TextView) view.findViewById(R.id.left_text);
            centerText = (TextView) view.findViewById(R.id.center_text);
            rightText = (TextView) view.findViewById(R.id.right_text);
            dividerView = view.findViewById(R.id.tags_divide_line);
        }
    }
}
