/*
 * Holds one category section: a tag name, a more text and a nested RecyclerView listing that
 * category's apps, each found by id when the holder is created.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppCategoryNormalViewHolder extends RecyclerView.ViewHolder {

    public TextView tagNameText;
    public TextView moreText;
    public RecyclerView appListView;

    public AppCategoryNormalViewHolder(View itemView) {
        super(itemView);

        tagNameText = itemView.findViewById(R.id.tv_tag_name);
        moreText = itemView.findViewById(R.id.tv_more);
        appListView = itemView.findViewById(R.id.rv_app_list);
    }
}
