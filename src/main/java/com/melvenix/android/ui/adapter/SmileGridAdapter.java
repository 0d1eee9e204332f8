/*
 * Shows image resources in a grid, one ImageView cell per entry of the given id array. Cell size
 * defaults to 44 by 44 and can be changed through setItemSize.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldemex.melvenix.client.R;

public class SmileGridAdapter extends BaseAdapter {

    private int[] imageIds;
    private Context context;
    /**
     * AbsListView.LayoutParams takes these values as pixels.
     */
    private int itemWidth = 44;
    private int itemHeight = 44;

    public SmileGridAdapter(Context context, int[] ds) {
        this.context = context;
        imageIds = ds;
    }

    /**
     * Only cells inflated after this call get the new size, since layout params are set only on
     * newly inflated views.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView item = null;
        // Built on every call, but it is applied only on the new-view branch.
        AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(itemWidth,
                itemHeight);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fag_smile_image_grid_item, null);
            // The root of fag_smile_image_grid_item must itself be an ImageView, or this cast
            // throws.
            item = (ImageView) convertView;
            item.setLayoutParams(itemLayoutParams);
        } else {
            item = (ImageView) convertView;
        }

        item.setImageResource(imageIds[position]);
        return convertView;
    }

}
