/*
 * A RecyclerView holder for a permission setting row. It looks up a common list item, a
 * description text and a divider once, in the constructor. The getters then hand out those views
 * so the adapter can fill and show or hide them for each row.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPermissionSettingViewHolder extends RecyclerView.ViewHolder {

    private CommonListItem listItem;
    private TextView descText;
    private View divider;

    public AppPermissionSettingViewHolder(View itemView) {
        super(itemView);
        // Each id is resolved inside itemView only. If the layout lacks an id, that field and its
        // getter are null.
        listItem = itemView.findViewById(R.id.common_list_item);
        descText = itemView.findViewById(R.id.tv_desc);
        divider = itemView.findViewById(R.id.v_divide_line);
    }

    public TextView getDescText() {
        return descText;
    }

    public View getDivider() {
        return divider;
    }

    public CommonListItem getListItem() {
        return listItem;
    }
}
