/*
 * Holds one app row in a category list: logo, name and detail text, each found by id when the
 * holder is created, so binding code can fill them directly.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppCategoryNormalItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView logoImage;
    public TextView nameText;
    public TextView detailText;

    public AppCategoryNormalItemViewHolder(View itemView) {
        super(itemView);

        logoImage = itemView.findViewById(R.id.iv_app_logo);
        nameText = itemView.findViewById(R.id.tv_app_name);
        detailText = itemView.findViewById(R.id.tv_detail);
    }
}
