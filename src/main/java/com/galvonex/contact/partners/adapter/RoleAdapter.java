/*
 * Backs a ListView of PartnerSpace entries with the role_listview_item row. Each row shows the
 * partner name and user count and hides the role-type header, check area and check icon. The
 * bottom divider shows on every row except the last. Rows are recycled, each keeping its
 * RoleViewHolder2 as the view tag.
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
import com.galvonex.contact.domain.PartnerSpace;

import java.util.List;

public class RoleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every adapter call. A null list makes getCount throw, and later changes only appear
     * after notifyDataSetChanged.
     */
    private List<PartnerSpace> roles;

    public RoleAdapter(Context context, List<PartnerSpace> roles) {
        this.context = context;
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RoleViewHolder2 holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
            holder = new RoleViewHolder2(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RoleViewHolder2) convertView.getTag();
        }
        // A recycled row keeps the visibility it had at its last position, so each visibility is
        // set again on every bind.
        holder.roleTypeRoot.setVisibility(View.GONE);
        final PartnerSpace role = roles.get(position);
        // A null or empty user count clears the text so a recycled row does not show an earlier
        // count.
        if (TextUtils.isEmpty(role.getUserCount())){
            holder.count.setText("");
        }
        else{
            holder.count.setText(role.getUserCount());
        }
        holder.roleName.setText(role.getPartnerName());
        holder.checkRoot.setVisibility(View.GONE);
        holder.checkIcon.setVisibility(View.GONE);
        // With five roles, only position 4 hides its divider.
        if (position == roles.size() -1) {
            holder.dividerBottom.setVisibility(View.GONE);
        }else {
            holder.dividerBottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so the findViewById lookups run once per inflated row instead
     * of on every bind.
     */
    public class RoleViewHolder2 {
        private LinearLayout checkRoot;
        private LinearLayout roleTypeRoot;
        private TextView dividerTitle;
        private TextView roleName;
        private ImageView checkIcon;
        private TextView count;
        private View dividerBottom;

        public RoleViewHolder2(View convertView) {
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
