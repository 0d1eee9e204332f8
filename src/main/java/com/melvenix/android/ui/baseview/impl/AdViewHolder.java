/*
 * Holds the image, close button and clickable container of one ad banner row, looked up once from
 * the row's layout.
 */
package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.template.BaseViewHolder;
import com.aldemex.melvenix.client.R;

public class AdViewHolder extends BaseViewHolder {
    public ImageView adImage;
    public ImageView closeButton;
    /**
     * Container whose visibility and click listener AdBannerAdapter toggles separately from the
     * outer view.
     */
    public View adItem;
    public AdViewHolder(View convertView) {
        super(convertView);
        adImage = (ImageView) convertView.findViewById(R.id.common_ad_pic);
        closeButton = (ImageView) convertView.findViewById(R.id.common_ad_close);
        adItem = convertView.findViewById(R.id.common_ad_item);
    }
}
