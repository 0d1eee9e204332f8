/*
 * Holds the views of one app row in the boutique list: logo, name, add button and content layout.
 * Each is looked up once by id when the holder is created, so binding code can set them directly.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppBoutiqueAppItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView logoImage;
    public TextView nameText;
    public TextView addButton;
    public LinearLayout contentLayout;

    public AppBoutiqueAppItemViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for an id missing from the inflated layout, leaving that field
        // null.
        logoImage = itemView.findViewById(R.id.iv_app_logo);
        nameText = itemView.findViewById(R.id.tv_app_name);
        addButton = itemView.findViewById(R.id.tv_add_btn);
        contentLayout = itemView.findViewById(R.id.rl_content);
    }
}
