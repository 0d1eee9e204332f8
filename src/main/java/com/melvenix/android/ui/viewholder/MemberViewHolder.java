/*
 * Caches the title layout, portrait, name, job title, divider and register tag of one member row,
 * each found once by id so an adapter can bind them.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout titleLayout;

    public ImageView portraitView;

    public TextView nameText;

    public TextView jobTitleText;

    public View dividerView;

    public View registerTag;

    /**
     * dividerView and registerTag are plain View, so their ids may be any widget type; the other
     * casts fail if the layout's widget types differ.
     */
    public MemberViewHolder(View itemView) {
        super(itemView);
        titleLayout = (LinearLayout) itemView.findViewById(R.id.titleLayout);
        portraitView = (ImageView) itemView.findViewById(R.id.colleague_portrait_icon);
        nameText = (TextView) itemView.findViewById(R.id.colleague_name);
        jobTitleText = (TextView) itemView.findViewById(R.id.colleague_jobtitle);
        dividerView = itemView.findViewById(R.id.iv_listview_divider);
        registerTag = itemView.findViewById(R.id.remind_register);
    }
}
