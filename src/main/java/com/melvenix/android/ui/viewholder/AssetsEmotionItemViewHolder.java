/*
 * Holds the image and label views of one grid cell and exposes them through getters rather than
 * public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {


    private ImageView imageView;

    private TextView textView;

    /**
     * Uses the same two view ids as CustomEmotionItemViewHolder.
     */
    public AssetsEmotionItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.status_gif_expression_gridview_imageview);
        textView = (TextView) itemView.findViewById(R.id.status_gif_expression_gridview_textview);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
