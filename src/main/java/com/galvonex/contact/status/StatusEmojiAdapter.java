/*
 * Supplies a list or grid of emoji icons from a list of EmojiItem. Each cell is inflated from one
 * layout, and a ViewHolder2 kept in the view's tag lets a recycled view skip the icon lookup. The
 * list is held by reference and read on every call.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.EmojiItem;

import java.util.List;

public class StatusEmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiItem> items;

    public StatusEmojiAdapter(Context context, List<EmojiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the slot rather than the item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            // Inflated with a null root, so layout attributes on the item's root view are not
            // resolved against a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_status_gv_item, null);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder2) convertView.getTag();
        }
        EmojiItem item = items.get(position);
        // A null item or a negative resource id leaves the image as it was.
        if(item!=null&&item.getResId()>=0){
            holder.icon.setImageResource(item.getResId());
        }
        return convertView;
    }

    /**
     * Caches the icon ImageView so findViewById runs once per inflated view, not on every bind.
     */
    public class ViewHolder2{

        public ImageView icon;

        public ViewHolder2(View v){
            icon = (ImageView) v.findViewById(R.id.dialog_status_emoji_item_icon);
        }
    }
}
