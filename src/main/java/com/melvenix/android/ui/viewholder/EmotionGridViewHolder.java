/*
 * Looks up the emotion grid list by id once from the supplied view and exposes it through a
 * getter; it is null if absent.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;

import com.melvenix.android.ui.view.emotion.EmotionRecyclerView;
import com.aldemex.melvenix.client.R;

public class EmotionGridViewHolder {
    private EmotionRecyclerView gridView;

    public EmotionGridViewHolder(View view) {
        gridView = (EmotionRecyclerView) view.findViewById(R.id.rv_emotion_grid);
    }

    public EmotionRecyclerView getGridView() {
        return gridView;
    }
}
