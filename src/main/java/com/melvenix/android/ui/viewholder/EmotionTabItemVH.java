/*
 * Binds one tab of an emotion tab strip. It loads the section icon from its URL when there is one,
 * or else from a local resource, and highlights the tab whose position equals the current tab.
 */
package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.f.Section;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {


    /**
     * Protected, so subclasses can reach the icon.
     */
    protected ImageView iconView;

    public EmotionTabItemVH(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
    }

    public void bind(Section section, int postion, int currentTabPosition) {
        if (section.getIconUrl() != null)
            ImageLoaderUtils.loadImageWithFade(itemView.getContext(), section.getIconUrl(), iconView, R.drawable.common_img_place_pic);
        else
            ImageLoaderUtils.loadResourceDirect(itemView.getContext(), section.getIconResId(), iconView);
        // Each bind sets the background in both cases, so a recycled holder keeps no old
        // highlight; for example, position 2 with current tab 2 is highlighted, while position 3
        // is transparent.
        if (postion == currentTabPosition) {
            iconView.setBackgroundColor(iconView.getResources().getColor(R.color.list_item_pressed));
        } else {
            iconView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
