/*
 * Draws the row of page indicator dots under an emotion pager: count dots, with the one at
 * selected shown pressed and the rest shown normal. Both setters only store their values, so the
 * caller must call notifyDataSetChanged afterwards to redraw the dots, as the page-change listener
 * in EmotionPackageAdapter does.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.viewholder.EmotionIndicatorViewHolder;
import com.aldemex.melvenix.client.R;

public class EmotionIndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int count = 0;
    /**
     * Starts at 0, so the first dot is highlighted before any page has been selected.
     */
    private int selected = 0;

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionIndicatorViewHolder viewHolder = (EmotionIndicatorViewHolder)holder;
        if (position == selected) {
            viewHolder.getIndicatorView().setImageResource(R.drawable.message_btn_display_press);
        } else {
            viewHolder.getIndicatorView().setImageResource(R.drawable.message_btn_display_normal);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.emotion_indicator_item_layout, null);
        return new EmotionIndicatorViewHolder(view);
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
    public void setCount(int count) {
        this.count = count;
    }
}
