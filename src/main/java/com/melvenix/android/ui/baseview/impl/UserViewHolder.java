/*
 * Holds the avatar and name views of one contact row for ContactUserAdapter.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.template.BaseViewHolder;
import com.aldemex.melvenix.client.R;

public class UserViewHolder extends BaseViewHolder {
    public ImageView avatarImage;
    public TextView nameText;
    public UserViewHolder(View convertView) {
        super(convertView);
        avatarImage = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
        // The name id comes from a different R class than the avatar id, so both ids must be
        // present in the inflated layout.
        nameText = (TextView) convertView.findViewById(com.aldemex.vvsdk.R.id.tv_user_name);
    }
}
