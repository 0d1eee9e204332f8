/*
 * Wraps the image view of one indicator item, found once by id and reached through a getter;
 * callers set the image.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {

    private ImageView indicatorView;

    public EmotionIndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorView = (ImageView) itemView.findViewById(R.id.iv_indicator);
    }

    public ImageView getIndicatorView() {
        return indicatorView;
    }
}
