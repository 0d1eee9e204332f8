/*
 * Caches the check icon, name, count, right icon and divider of one department row, so an adapter
 * can bind them without repeated lookups.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class DepartmentViewHolder extends RecyclerView.ViewHolder {

    public ImageView checkIcon;

    public TextView nameText;

    public TextView countText;

    public ImageView rightIcon;

    public View divider;

    public DepartmentViewHolder(View itemView) {
        super(itemView);
        checkIcon = (ImageView) itemView.findViewById(R.id.common_member_item_iv_check);
        nameText = (TextView) itemView.findViewById(R.id.common_member_item_tv_name);
        countText = (TextView) itemView.findViewById(R.id.common_org_item_tv_count);
        rightIcon = (ImageView) itemView.findViewById(R.id.common_member_item_iv_righticon);
        // The divider id comes from the vvsdk library's R class, not the app's, so the row layout
        // must contain a view with that library id.
        divider = itemView.findViewById(com.aldemex.vvsdk.R.id.divider);
    }
}
