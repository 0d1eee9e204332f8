/*
 * Holds eight views of one row, among them a nested RecyclerView, found once in the item view for
 * an adapter to fill on each bind.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class HomeAppViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView appRecycler;

    public LinearLayout otherLayout;

    public ImageView workbenchIcon;

    public TextView heatText;

    public TextView locationText;

    public TextView heatDescText;

    public TextView contentText;

    public LinearLayout indexLayout;

    /**
     * Lookups search only itemView's subtree, so each holder gets its own row's views. appRecycler
     * is only located here; no layout manager or adapter is set in this class, so the binding code
     * must attach them before it can show items.
     */
    public HomeAppViewHolder(View itemView) {
        super(itemView);
        appRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_app);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_home_app_other);
        workbenchIcon = (ImageView) itemView.findViewById(R.id.iv_workbench);
        heatText = (TextView) itemView.findViewById(R.id.tv_workbench_heat);
        locationText = (TextView) itemView.findViewById(R.id.tv_workbench_location);
        heatDescText = (TextView) itemView.findViewById(R.id.tv_workbench_heat_desc);
        contentText = (TextView) itemView.findViewById(R.id.tv_workbench_content);
        indexLayout = (LinearLayout) itemView.findViewById(R.id.ll_home_app_index);
    }
}
