/*
 * Caches the image, check box, selection layout and check text of one image grid cell, and gives
 * the image a fixed height.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class ImageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static and non-final, so it is shared by all instances and can be reassigned; it names the
     * same grid layout as CaptureItemViewHolder.
     */
    public static int gridLayoutId = R.layout.multi_image_grid_layout;

    public ImageView imageView;

    public CheckBox checkBox;

    public View selectLayout;

    public TextView checkText;

    public ImageItemViewHolder(View itemView, int itemSize) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
        selectLayout = itemView.findViewById(R.id.select_layout);
        checkText = (TextView) itemView.findViewById(R.id.tv_check);

        // Unlike CaptureItemViewHolder, only the height is set here; visibility, scale type and
        // background stay as the layout defines them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, itemSize);
        imageView.setLayoutParams(layoutParams);
    }
}
