/*
 * RecyclerView adapter that shows one circular avatar per forward target. Each avatar is loaded
 * from the target's photo URL, with the default people image as fallback. The constructor keeps
 * the caller's list reference, so later edits to that list show up only once the adapter is
 * notified.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.ForwardTarget;

import java.util.List;

public class MultiTitleAdapter extends RecyclerView.Adapter<MultiTitleAdapter.ViewHolder> {
    private List<ForwardTarget> items;
    private Context context;

    @Override
    public int getItemCount() {
        // A null list counts as empty. onBindViewHolder is then never called, so it needs no null
        // check of its own.
        return items == null ? 0 : items.size();
    }

    public MultiTitleAdapter(Context context, List<ForwardTarget> items) {
        this.context = context;
        this.items = items;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.forward_image_icon);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ForwardTarget item = items.get(position);
        // Holders are recycled, so every bind reloads the avatar for its position and replaces the
        // image from any earlier target.
        ImageLoaderUtils.loadCircleAvatar(context, item.getPhotoUrl(), holder.avatar, R.drawable.common_img_people);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.forward_multi_title_item, parent, false));
    }
}
