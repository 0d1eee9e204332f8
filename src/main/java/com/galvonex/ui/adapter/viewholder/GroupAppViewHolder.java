package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the group app list (an app_center_normal_list_item); GroupAppAdapter binds nothing yet.
 */
public class GroupAppViewHolder extends RecyclerView.ViewHolder {

    public GroupAppViewHolder(View itemView) {
        super(itemView);
    }
}
