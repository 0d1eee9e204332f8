/*
 * A bare RecyclerView view holder that only wraps the item view, with no fields or binding of its
 * own.
 */
package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentHolder extends RecyclerView.ViewHolder {

    public ContentHolder(View itemView) {
        super(itemView);

    }

}
