/*
 * RecyclerView holder for a row with a single info text view, which is looked up by id once when
 * the holder is created.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView infoText;
    public TagViewHolder(View itemView) {
        super(itemView);
        infoText = (TextView) itemView.findViewById(R.id.tv_info);
    }
}
