/*
 * Caches a custom emotion cell's container, image and label views, but only the image is exposed
 * through a getter.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout containerLayout;

    private ImageView imageView;

    private TextView textView;

    /**
     * The image and label ids are the same as in AssetsEmotionItemViewHolder, and rl_container is
     * looked up as well.
     */
    public CustomEmotionItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        textView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
