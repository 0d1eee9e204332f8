/*
 * Binds a list of group types to ListView rows, each showing the type's name and a tick icon that
 * appears only on the row whose index equals the held selected position. Rows are recycled: a row
 * is inflated only when no old view is handed in, and its child views are cached in a holder
 * stored as the view's tag.
 */
package com.galvonex.ui.activity.grouptype;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

import java.util.List;

public class GroupTypeAdapter extends BaseAdapter {
    private Context context;
    private List<GroupTypeBean> items;
    /**
     * Index into items of the ticked row; it starts at 0, so the first row is ticked until told
     * otherwise.
     */
    private int selectedPosition = 0;

    public GroupTypeAdapter(Context context, List<GroupTypeBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the index; the change appears once the caller refreshes the list, for example
     * with notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; a position past the end of a non-empty list still
        // throws from List.get.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_type_item, null, false);
            holder = new ViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            // Reused row: the holder saved as its tag when it was inflated spares the findViewById
            // lookups.
            holder = (ViewHolder2) convertView.getTag();
        }
        GroupTypeBean item = (GroupTypeBean) getItem(position);
        if (item != null) {
            // A null or empty name shows a fixed placeholder label instead of a blank row.
            holder.nameView.setText(TextUtils.isEmpty(item.getName()) ? "无" : item.getName());
            // Both branches set visibility because a recycled row may still carry the tick from
            // the position it showed before.
            if (position == selectedPosition) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else  {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder2 {
        TextView nameView;
        ImageView selectedIcon;
        public ViewHolder2(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_group_type);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_group_type);
        }
    }
}
