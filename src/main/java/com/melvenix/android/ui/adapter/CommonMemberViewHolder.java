/*
 * Looks up the child views of a member list row once, so callers can bind fields directly. The
 * contact fields come from the holder of the CommonListItem embedded in the row.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

public class CommonMemberViewHolder {
    public CommonListItemHolder contactInfoHolder;
    public ImageView divider;
    public View titleLayout;
    public TextView titleText;

    public View bottomDivider;


    public CommonMemberViewHolder(View itemView) {
        // The view found under common_list_item must be a CommonListItem, or this cast throws a
        // ClassCastException.
        this.contactInfoHolder = ((CommonListItem) itemView.findViewById(R.id.common_list_item)).getContactInfoHolder();
        this.divider = (ImageView) itemView.findViewById(R.id.iv_listview_divider);

        this.titleLayout = itemView.findViewById(R.id.titleLayout);
        // The title id comes from the vvsdk R class, not from the app's own R.
        this.titleText = (TextView) itemView.findViewById(com.aldemex.vvsdk.R.id.tv_title);
        this.bottomDivider = itemView.findViewById(R.id.common_member_item_divider);
    }
}
