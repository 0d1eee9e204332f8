package com.aldemex.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

/**
 * One cell of the enterprise app list: the square icon frame, the icon, the name and the
 * add / added toggle.
 */
public class EnterpriseAppSectionViewHolder extends RecyclerView.ViewHolder {

    public ImageView appIcon;

    public TextView appName;

    public ImageView addButton;

    public View iconLayout;

    public EnterpriseAppSectionViewHolder(View itemView) {
        super(itemView);
        appIcon = (ImageView) itemView.findViewById(R.id.ic_app_ico);
        appName = (TextView) itemView.findViewById(R.id.ic_app_name);
        addButton = (ImageView) itemView.findViewById(R.id.iv_app_add);
        iconLayout = itemView.findViewById(R.id.rl_app_icon);
    }
}
