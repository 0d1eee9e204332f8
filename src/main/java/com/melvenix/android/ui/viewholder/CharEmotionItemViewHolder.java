/*
 * Wraps one emotion cell's image view, found once by id and reached through a getter.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView emotionView;

    /**
     * Nothing is bound here; the caller loads the image.
     */
    public CharEmotionItemViewHolder(View itemView) {
        super(itemView);
        emotionView = (ImageView) itemView.findViewById(R.id.iv_emotion);
    }

    public ImageView getEmotionView() {
        return emotionView;
    }
}
