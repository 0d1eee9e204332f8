/*
 * Caches the icon, name, delete-button and new-button views of one app row, found once by id so an
 * adapter can bind them without repeated lookups.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppNormalSectionViewHolder extends RecyclerView.ViewHolder {

    public ImageView appIcon;

    public TextView appName;

    public ImageView deleteButton;

    public ImageView newButton;

    /**
     * A missing id leaves its field null, and a wrong widget type fails the cast here.
     */
    public AppNormalSectionViewHolder(View itemView) {
        super(itemView);
        appIcon = (ImageView) itemView.findViewById(R.id.ic_app_ico);
        appName = (TextView) itemView.findViewById(R.id.ic_app_name);
        deleteButton = (ImageView) itemView.findViewById(R.id.local_del_btn);
        newButton = (ImageView) itemView.findViewById(R.id.local_new_btn);
    }
}
