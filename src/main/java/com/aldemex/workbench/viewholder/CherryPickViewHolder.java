/*
 * Holds the seven child views of one list row, looked up once so an adapter can fill them on each
 * bind without searching the view tree again.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class CherryPickViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;

    public TextView titleText;

    public TextView numText;

    public TextView hintText;

    public LinearLayout otherLayout;

    public TextView descText;

    public RelativeLayout itemLayout;

    /**
     * RecyclerView reuses this holder for other positions, so these fields stay bound to this
     * itemView; each cast throws ClassCastException if the layout's view under that id is another
     * type, and an absent id leaves the field null.
     */
    public CherryPickViewHolder(View itemView) {
        super(itemView);
        otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_cherry_pick_other);
        descText = (TextView) itemView.findViewById(R.id.tv_cherry_pick_desc);
        icon = (ImageView) itemView.findViewById(R.id.iv_cherry_pick);
        titleText = (TextView) itemView.findViewById(R.id.tv_cherry_pick_title);
        numText = (TextView) itemView.findViewById(R.id.tv_cherry_pick_num);
        hintText = (TextView) itemView.findViewById(R.id.tv_cherry_pick_hint);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_cherry_pick);
    }
}
