/*
 * Shows emotion edit items in a RecyclerView as square cells a quarter of the screen width wide,
 * using a single view type. EmotionEditItemViewHolder binds each cell, and each holder receives
 * the callback that was set through setCallback when the holder was created.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<EmotionEditListItem> items = new ArrayList<>();
    private ItemCallback callback;
    private int itemSize;
    public EmotionEditAdapter(Context context) {
        super();
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses integer division of the screen width in pixels, computed once here; on a
        // 1080px-wide screen each cell is 270px square.
        itemSize = dm.widthPixels / 4;
    }

    public List<EmotionEditListItem> getData() {
        return items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Holders keep the callback they were given in onCreateViewHolder, so it must be set before
     * holders are created to reach them.
     */
    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionEditListItem item = items.get(position);
        switch (holder.getItemViewType()) {
            case 1: {
                EmotionEditItemViewHolder vh = (EmotionEditItemViewHolder) holder;
                // New RelativeLayout params on every bind force the square size, whatever the item
                // layout declares.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
                vh.itemView.setLayoutParams(layoutParams);
                vh.bind(item, position);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.emotion_edit_list_item_layout, parent, false);
                vh = new EmotionEditItemViewHolder(view, callback);
                break;
        }
        return vh;
    }

    /**
     * Stores the list without notifying, so the caller must trigger a refresh for the change to
     * show.
     */
    public void setData(List<EmotionEditListItem> items) {
        this.items = items;
    }

    public static abstract class ItemCallback<T> {
        public abstract void onItemSelected(T item);
    }
}
