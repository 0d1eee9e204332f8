/*
 * Holds an icon, a text view and a footer layout, found once in a card row's view so an adapter
 * can set them on each bind.
 */
package com.aldemex.workbench.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class CustomViewHolder extends RecyclerView.ViewHolder {

    public ImageView cardIcon;

    public TextView customText;

    public RelativeLayout footView;

    /**
     * The three lookups need no particular order, since each only reads the view tree; a missing
     * id yields a null field.
     */
    public CustomViewHolder(View itemView) {
        super(itemView);
        customText = (TextView) itemView.findViewById(R.id.tv_custom);
        cardIcon = (ImageView) itemView.findViewById(R.id.iv_workbench_card_custom);
        footView = (RelativeLayout) itemView.findViewById(R.id.rl_card_footview_root);
    }
}
