/*
 * Caches a bottom item's detail text, close button, three dividers and content container, each
 * found once by id so an adapter can bind them.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppSortedBottomViewHolder extends RecyclerView.ViewHolder{

    public TextView detailText;

    public View dividerA;

    public View dividerB;

    public ImageView closeButton;

    public View dividerLine;

    public RelativeLayout contentLayout;

    /**
     * The three dividers are kept as plain View, so their ids may point at any widget type; the
     * other casts fail if the layout uses a different type.
     */
    public AppSortedBottomViewHolder(View itemView) {
        super(itemView);
        detailText = (TextView) itemView.findViewById(R.id.tv_detail);
        dividerA = itemView.findViewById(R.id.v_divide_A);
        dividerB = itemView.findViewById(R.id.v_divide_B);
        closeButton = (ImageView) itemView.findViewById(R.id.tv_close);
        dividerLine = itemView.findViewById(R.id.v_divide_line);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
    }
}
