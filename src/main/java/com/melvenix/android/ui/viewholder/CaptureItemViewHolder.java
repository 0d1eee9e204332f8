/*
 * Sets up one cell of a capture grid. The image gets a fixed height, is centred inside its bounds
 * and sits on white, while the check box and its count text start hidden.
 */
package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class CaptureItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static and non-final, so it is shared by all instances and can be reassigned; it starts as
     * the multi-image grid layout.
     */
    public static int gridLayoutId = R.layout.multi_image_grid_layout;

    public ImageView imageView;

    public CheckBox checkBox;

    public View selectLayout;

    public TextView checkText;

    public CaptureItemViewHolder(View itemView, int itemSize) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.item_image);
        checkBox = (CheckBox) itemView.findViewById(R.id.item_check);
        selectLayout = itemView.findViewById(R.id.select_layout);
        checkText = (TextView) itemView.findViewById(R.id.tv_check);

        // itemSize is a height in pixels and the width fills the parent, so with itemSize 300 each
        // image is parent-wide by 300 px. These params only fit an image whose parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, itemSize);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // INVISIBLE rather than GONE keeps the space of the box and the text in the layout while
        // hiding them.
        checkBox.setVisibility(View.INVISIBLE);
        imageView.setBackgroundColor(Color.WHITE);
        checkText.setVisibility(View.INVISIBLE);
    }
}
