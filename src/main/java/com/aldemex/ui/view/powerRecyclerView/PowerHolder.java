package com.aldemex.ui.view.powerRecyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a PowerAdapter showing one item of type T.
 */
public class PowerHolder<T> extends RecyclerView.ViewHolder {

    public PowerHolder(View itemView) {
        super(itemView);
    }
}
