/*
 * Supplies image pages for a banner carousel from a list of BannerItem objects, and can repeat
 * them without end. getCount and getRealPosition together turn an ever-growing page position into
 * an index into the list when looping is on. getView uses that index both to load the banner's
 * image and, on click, to send a tracking event and open the banner's link. Each page view is a
 * single rounded image view, with its holder stored as its tag so recycled views skip creation.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.bean.BannerItem;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.SelectableRoundedImageView;

import app.util2.DebouncedClickListener;

import java.util.HashMap;
import java.util.List;

public class BannerAdapter extends BaseAdapter {

    private List<BannerItem> banners;
    private Context context;

    /**
     * List size captured once in the constructor; getRealPosition wraps by this value, so it stays
     * at the size the list had then.
     */
    private int itemCount;

    private boolean loop;

    public BannerAdapter(Context context, List<BannerItem> imgUrl,final List<String> textUrl , List<String> types) {
        this.context = context;
        if (imgUrl != null) {
            this.itemCount = imgUrl.size();
        }
        this.banners = imgUrl;
        this.loop = false;
    }

    /**
     * With looping on, positions wrap by itemCount: with 3 banners, position 7 maps to 7 % 3 = 1.
     * With looping off the position is used as is.
     */
    private int getRealPosition(int position) {
        return loop ? (position % itemCount) : position;
    }


    /**
     * Returns this so the call can be chained after the constructor; getCount reads the flag, so
     * set it before the adapter is attached.
     */
    public BannerAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @Override
    public int getCount() {
        // While looping, the count is Integer.MAX_VALUE so the carousel can keep advancing while
        // getRealPosition folds each position back into the list.
        return loop ? Integer.MAX_VALUE : (banners == null ? 0 : banners.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the banner; a caller needing the banner must map it
        // through the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BannerImageHolder holder;
        // The created image view is the whole page view, and its tag holds the holder that a
        // recycled convertView gives back.
        if (null == convertView) {
            holder = new BannerImageHolder();
            convertView = holder.imageView = new SelectableRoundedImageView(context);
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (BannerImageHolder) convertView.getTag();
        }

        // Skips loading when the list is empty or the mapped index is past its end.
        if (banners.size() > 0 && banners.size() > getRealPosition(position)) {
            ImageLoaderUtils.loadImageNoFade(context, this.banners.get(getRealPosition(position)).getImageUrl(),
                    holder.imageView, R.drawable.add_app, R.drawable.app_default_icon);
            holder.imageView.setCornerRadiiDP(4, 4, 4, 4);
        }

        holder.imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A second fast-double-click check on top of the debounced listener, so a repeated
                // tap returns before tracking or navigation.
                if (MediaUtils.isFastDoubleClick()) {
                    return;
                }

                if (banners.size() == 0) {
                    return;
                }

                HashMap<String,String> map = new HashMap<>();
                map.put("banner名称",banners.get(getRealPosition(position)).getId()+"");
                map.put("屏数",getRealPosition(position)+"");
                // The event carries the banner's id and its mapped index within the list.
                SigninEventTracker.trackWithParams(context, "find_banner",map);

                // Both navigation calls below cast context to Activity, so clicks need the adapter
                // to be built with an Activity.
                if (banners.size() > 0) {
                    String fappId = banners.get(getRealPosition(position)).getFappID();
                    String url = banners.get(getRealPosition(position)).getUrl();
                    // With no app id, a non-empty URL opens as a web view. With an app id, it
                    // opens by name unless the id contains "aldemex", in which case nothing happens.
                    if(TextFormatUtil.isEmpty(fappId)) {
                        if (TextFormatUtil.isNotEmpty(url))
                            LightAppNavigator.openWebView((Activity) context, url, "");
                    }else {
                        if (!fappId.contains("aldemex"))
                            LightAppNavigator.openUrlWithName((Activity) context, fappId, url);
                    }
                }
            }
        });
        return convertView;
    }

    private static class BannerImageHolder {
        SelectableRoundedImageView imageView;
    }
}
