/*
 * Caches the icon and name text views of one file row, found by id at construction, as public
 * fields for direct binding.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;

public class FileItemViewHolder {
    public ImageView icon;
    public TextView nameText;

    public FileItemViewHolder(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.iv_img);
        nameText = (TextView) itemView.findViewById(R.id.tv_mid_1st_name);
    }
}
