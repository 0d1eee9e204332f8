/*
 * Shows Group objects as selectable rows with an avatar, a name, a description and a tick icon.
 * The tick is on when the group's id appears in the selected list. Both lists are public fields
 * held by reference and read on every getView, so changes to them appear on the next redraw. A
 * list holding exactly one null entry is treated as an empty marker: the row shows show_layout and
 * hides the picture and detail areas.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Group;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

public class GroupOptionAdapter extends BaseAdapter {

    private Context ctx;
    public List<Group> groups;
    public List<String> selected;
    private LayoutInflater mInflater;

    public GroupOptionAdapter(Context ctx, List<Group> groups, List<String> selected) {
        this.ctx = ctx;
        this.groups = groups;
        this.selected = selected;
        // The inflater is fetched once from the context's system service and reused for every new
        // row.
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.task_scope_item, null);
            viewHolder = new ListItemViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.layout_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.status_content = (TextView) convertView.findViewById(R.id.status_content);
            viewHolder.show_layout = (LinearLayout) convertView.findViewById(R.id.show_layout);
            viewHolder.layoutPic = (RelativeLayout) convertView.findViewById(R.id.layoutPic);
            viewHolder.layout_detail = (LinearLayout) convertView.findViewById(R.id.layout_detail);
            viewHolder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListItemViewHolder) convertView.getTag();
        }
        // Checks the whole list, not the position; with size 1 the only position is 0, so this one
        // row becomes the empty-state row.
        if (groups.size() == 1 && groups.get(0) == null) {
            viewHolder.show_layout.setVisibility(View.VISIBLE);
            viewHolder.layoutPic.setVisibility(View.GONE);
            viewHolder.layout_detail.setVisibility(View.GONE);
        } else {
            viewHolder.show_layout.setVisibility(View.GONE);
            viewHolder.layoutPic.setVisibility(View.VISIBLE);
            viewHolder.layout_detail.setVisibility(View.VISIBLE);
            // Storing the id on the holder keeps it in step with whichever group the recycled row
            // currently shows.
            viewHolder.group_id = groups.get(position).getId();
            String group_bulletin = groups.get(position).getDescription();
            // A null or zero-length description is replaced by the fallback text, so the row never
            // shows an empty line.
            if (group_bulletin == null || group_bulletin.length() == 0) {
                group_bulletin = "暂无公告";
            }
            viewHolder.status_content.setText(group_bulletin);
            // A null selected list means no row is ticked. Matching uses List.contains, so the id
            // must equal a stored string by equals.
            if (selected != null && selected.contains(groups.get(position).getId())) {
                // Both branches set an image because a recycled row may still show the previous
                // group's tick state.
                viewHolder.iv_selected.setImageResource(R.drawable.common_btn_tick_down);
            } else {
                viewHolder.iv_selected.setImageResource(R.drawable.common_btn_tick_normal);
            }
            // The title view carries the group name in its tag as well as in its text.
            viewHolder.title.setTag(groups.get(position).getName());
            viewHolder.title.setText(groups.get(position).getName());
            String portraitUrl = groups.get(position).getProfile_image_url();
            ImageLoaderUtils.displayImage(portraitUrl, viewHolder.image, R.drawable.common_img_grouppic_normal);
        }
        return convertView;
    }


    public static class ListItemViewHolder {
        public TextView title;
        public TextView status_content;
        LinearLayout layout_image;

        ImageView image;
        public TextView createAt;
        public String group_id;
        LinearLayout show_layout;
        public ImageView iv_selected;
        LinearLayout layout_detail;
        ViewGroup layoutPic;
    }

}
