/*
 * Holds five views of one row, including a nested RecyclerView, found once in the item view so an
 * adapter can fill them on each bind.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class MyApprovalViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout otherLayout;

    public TextView numText;

    public TextView hintText;

    public RecyclerView approvalRecycler;

    public ImageView hintIcon;

    /**
     * approvalRecycler is only located here; any layout manager and adapter for it must be
     * attached by the binding code before it shows items.
     */
    public MyApprovalViewHolder(View itemView) {
        super(itemView);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_my_approval_other);
        numText = (TextView) itemView.findViewById(R.id.tv_my_approval_num);
        approvalRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_my_approval);
        hintText = (TextView) itemView.findViewById(R.id.tv_my_approval_hint);
        hintIcon = (ImageView) itemView.findViewById(R.id.iv_hint_my_approval);
    }
}
