/*
 * Caches one section block's tag layout, title, nested RecyclerView list and divider, so an
 * adapter can fill a titled section with its own inner list.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppSortedViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout tagLayout;

    public TextView sectionName;

    public RecyclerView sectionList;

    public View sectionDivider;

    /**
     * The constructor does not set this field, so it stays null until outside code assigns a
     * helper.
     */
    public ItemTouchHelper itemTouchHelper;

    public AppSortedViewHolder(View itemView) {
        super(itemView);
        tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        sectionName = (TextView) itemView.findViewById(R.id.tv_section_name);
        sectionList = (RecyclerView) itemView.findViewById(R.id.rv_section);
        sectionDivider = itemView.findViewById(R.id.section_divide);
    }
}
