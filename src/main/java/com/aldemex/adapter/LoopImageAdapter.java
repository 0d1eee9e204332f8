/*
 * Supplies image pages for a carousel of recommended apps, and can repeat them without end.
 * getCount and getRealPosition turn a page position into a list index when looping is on. getView
 * uses that index to load the app's recommendation image and, on click, to open that app's detail
 * page. Each page is a single rounded image view whose holder is kept as its tag for reuse.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.aldemex.bean.RecommendAppBean;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.SelectableRoundedImageView;

import app.util2.DebouncedClickListener;

import java.util.List;

public class LoopImageAdapter extends BaseAdapter {

    private List<RecommendAppBean> items;

    private Activity activity;

    /**
     * Captured once at construction; getRealPosition wraps by this size even if the list changes
     * later.
     */
    private int itemCount;

    private boolean loop;

    public LoopImageAdapter(Activity activity, List<RecommendAppBean> items) {
        this.activity = activity;
        if (items != null) {
            this.itemCount = items.size();
        }
        this.items = items;
        this.loop = false;
    }

    private int getRealPosition(int position) {
        // Example with 4 items and looping on: position 10 maps to 10 % 4 = 2.
        return loop ? (position % itemCount) : position;
    }


    public LoopImageAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the carousel keep advancing while looping; otherwise the count
        // follows the list.
        return loop ? Integer.MAX_VALUE : items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LoopImageHolder holder;
        if (null == convertView) {
            holder = new LoopImageHolder();
            // The image view is the page's whole view, so the tag set on it is what a recycled
            // convertView yields.
            convertView = holder.imageView = new SelectableRoundedImageView(activity);
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (LoopImageHolder) convertView.getTag();
        }
        // The same bounds check guards image loading and the click handler below.
        if(items.size()>0&&items.size()>getRealPosition(position)){
            ImageLoaderUtils.loadImageNoFade(activity, items.get(getRealPosition(position)).getRecommendImg(),
                    holder.imageView, R.drawable.app_default_icon, R.drawable.app_default_icon);
            holder.imageView.setCornerRadiiDP(4, 4, 4, 4);
        }

        holder.imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The index is checked again when the tap happens, because the list is read then
                // and not when the view was bound.
                if(items.size()>0&&items.size()>getRealPosition(position)){
                    RecommendAppBean item = items.get(getRealPosition(position));
                    // Opens the detail page using the recommended app's id and name.
                    ActivityIntentTools.openAppDetailById(activity, item.getAppId(), item.getAppName());
                }
            }
        });

        return convertView;
    }

    private static class LoopImageHolder {
        SelectableRoundedImageView imageView;
    }
}
