/*
 * Caches the icon, name and local-new button views of one app list row, so an adapter can bind
 * them directly each time the row is reused.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.ProgressImageView;

public class CommonAppListViewHolder extends RecyclerView.ViewHolder {
    public ProgressImageView appIcon;
    public TextView appName;
    public ImageView localNewButton;

    /**
     * If an id is missing from the inflated layout, findViewById returns null and the matching
     * field stays null.
     */
    public CommonAppListViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.id.ic_app_ico);
        appName = itemView.findViewById(R.id.ic_app_name);
        localNewButton = itemView.findViewById(R.id.local_new_btn);
    }
}
