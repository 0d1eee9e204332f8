/*
 * Backs a ListView of SpaceInfo entries with the role_listview_item row and shows each space's
 * name and count. Per row, only the two texts and the bottom divider change. The role-type header,
 * check area and check icon are hidden on every bind, and only the last row hides its divider. A
 * SpaceViewHolder kept as the view tag saves repeated view lookups on recycled rows.
 */
package com.galvonex.contact.partners.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.SpaceInfo;

import java.util.List;

public class SpaceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read directly on every call. A null list makes getCount throw, and changes show only after
     * notifyDataSetChanged.
     */
    private List<SpaceInfo> spaces;

    public SpaceAdapter(Context context, List<SpaceInfo> spaces) {
        this.context = context;
        this.spaces = spaces;
    }

    @Override
    public int getCount() {
        return spaces.size();
    }

    @Override
    public Object getItem(int position) {
        return spaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpaceViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the row root are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new SpaceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpaceViewHolder) convertView.getTag();
        }
        // Recycled rows carry visibility from their earlier position, so these views are hidden
        // again on every bind.
        holder.roleTypeRoot.setVisibility(View.GONE);
        final SpaceInfo role = spaces.get(position);
        // A null or empty count clears the text instead of leaving a recycled row's previous
        // value.
        if (TextUtils.isEmpty(role.getCount())){
            holder.count.setText("");
        }
        else{
            holder.count.setText(role.getCount());
        }
        holder.roleName.setText(role.getSpaceName());
        holder.checkRoot.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.GONE);
        // With a single space, position 0 is also the last row and hides its divider.
        if (position == spaces.size() -1) {
            holder.dividerBottom.setVisibility(View.GONE);
        }else {
            holder.dividerBottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Looks up the row's child views once so later binds of the same recycled row reuse them.
     */
    public class SpaceViewHolder {
        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView count;
        private View dividerBottom;

        public SpaceViewHolder(View convertView) {
            checkRoot = (LinearLayout) convertView.findViewById(R.id.ll_check_root);
            roleTypeRoot = (LinearLayout) convertView.findViewById(R.id.ll_roletype_root);
            dividerTitle = (TextView) convertView.findViewById(R.id.tv_divider_title);
            roleName = (TextView) convertView.findViewById(R.id.tv_rolename);
            checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            count = (TextView) convertView.findViewById(R.id.tv_count);
            dividerBottom = convertView.findViewById(R.id.divider_bottom);
        }
    }
}
