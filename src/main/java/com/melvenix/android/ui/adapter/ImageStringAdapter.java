/*
 * Treats each list item as an image source string and loads it into the row's single image view
 * with a fade, showing a default placeholder image.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.commons.adapter.CommonListAdapter;
import com.aldemex.melvenix.client.R;

public class ImageStringAdapter extends CommonListAdapter<String> {

    /**
     * The caller picks the row layout, which must contain the vvsdk imageview id looked up by the
     * holder.
     */
    public ImageStringAdapter(Context ctx, int resource) {
        super(ctx, resource);
    }

    @Override
    protected void bindView(String group, View root, int position) {
        // The holder is created once per row view and kept in its tag for recycled rows.
        ImageViewHolder holder = (ImageViewHolder) root.getTag();
        if (holder == null) {
            holder = new ImageViewHolder(root);
            root.setTag(holder);
        }
        ImageLoaderUtils.loadImageWithFade(context, group, holder.image, R.drawable.ic_default_empty);
    }


    private class ImageViewHolder {
        public ImageView image;

        public ImageViewHolder(View itemView) {
            this.image = (ImageView) itemView.findViewById(com.aldemex.vvsdk.R.id.imageview);
        }
    }


}
