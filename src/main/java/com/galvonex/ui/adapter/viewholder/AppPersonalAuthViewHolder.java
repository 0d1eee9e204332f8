/*
 * A RecyclerView holder for a personal authorization row. It looks up a common list item and a
 * divider in the item view once; only the list item is given out, through getListItem.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;

public class AppPersonalAuthViewHolder extends RecyclerView.ViewHolder {

    private CommonListItem listItem;
    private View divider;

    public AppPersonalAuthViewHolder(View itemView) {
        super(itemView);
        listItem = itemView.findViewById(R.id.common_list_item);
        divider = itemView.findViewById(R.id.v_divide_line);
    }

    public CommonListItem getListItem() {
        return listItem;
    }
}
