/*
 * Holds the logo, name and introduction views of one app row. They are looked up once from the
 * item layout, so binding code can set them without calling findViewById again.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

public class AppExperienceViewHolder extends RecyclerView.ViewHolder {
    public ImageView appLogo;
    public TextView appName;
    public TextView appIntro;

    public AppExperienceViewHolder(View itemView) {
        super(itemView);
        appLogo = itemView.findViewById(R.id.iv_app_logo);
        appName = itemView.findViewById(R.id.tv_app_name);
        appIntro = itemView.findViewById(R.id.tv_app_intro);
    }
}
