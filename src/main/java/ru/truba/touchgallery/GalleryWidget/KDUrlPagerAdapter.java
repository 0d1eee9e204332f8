/*
 * Pages a gallery from a list of MediaItem held by BasePagerAdapter, building one
 * KDUrlTouchImageView per position with the shared edit map and the page index. A single tap
 * closes the hosting screen when the context is an Activity, and a long press reports the position
 * to itemListener. setPrimaryItem registers the visible image with a ScaleViewPager once per
 * change of position. clear and changeCursor do nothing because there is no cursor to manage.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.ScaleViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.TouchView.ItemClickListener;
import ru.truba.touchgallery.bean.MediaItem;

/** ViewPager adapter for a list of media items. */
public class KDUrlPagerAdapter extends BasePagerAdapter implements GalleryPagerControl {


    public boolean enabled = true;


    public void setPosition(int position) {
        this.currentPosition = position;
    }



    private View primaryView;

    /**
     * -1 matches no page index, so the first setPrimaryItem call always runs.
     */
    private int primaryPosition = -1;


    public KDUrlPagerAdapter(Context context, List<MediaItem> items) {
        super(context, items);

    }

    /**
     * A null map leaves the current entries in place. Otherwise the contents are copied, so later
     * changes to the caller's map do not reach pages created afterwards.
     */
    public void setImageEditMap(Map<String, String> imageEditMap) {
        if (imageEditMap != null) {
            this.imageEditMap.clear();
            this.imageEditMap.putAll(imageEditMap);
        }
    }
    private Map<String, String> imageEditMap = new HashMap();
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public MediaItem getCurrentItem() {
        // A negative current position falls back to index 0.
        int index = getCurrentPosition() >= 0 ? getCurrentPosition() : 0;
        return (MediaItem)this.items.get(index);
    }

    @Override
    public MediaItem getItem(int position) {
        // position must be within the list; List.get throws IndexOutOfBoundsException otherwise.
        return (MediaItem)this.items.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager recreate all pages when notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }

    public View getPrimaryView() {
        return this.primaryView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        KDUrlTouchImageView image = null;
        // Positions past the end of the list, or holding a null item, produce no page.
        if(this.items == null || this.items.size() <= position || this.items.get(position) == null)
            return null;
        MediaItem item = (MediaItem)this.items.get(position);
        image = new KDUrlTouchImageView(mContext, item, container, position);
        image.setImageEditMap(imageEditMap);
        image.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int action, Object... extraData) {
                Context context = mContext;
                if(context instanceof Activity)
                    ((Activity)context).finish();
            }

            @Override
            public void onLongClick(int action, Object... extraData) {
                if (itemListener != null)
                    itemListener.onItemLongClick(position);
            }
        });
        image.reload();
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(image, 0);
        return image;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager can call setPrimaryItem many times for the same page; returning early skips
        // registering the same view again.
        if(this.primaryPosition == position)
            return;
        this.primaryPosition = position;
        if(object != null) {
            KDUrlTouchImageView image = (KDUrlTouchImageView) object;
            this.primaryView = image;
            if(ScaleViewPager.class.isInstance(container)) {
                ScaleViewPager viewPager = (ScaleViewPager)container;
                if(image.getImageView() != null && image.getImageView().getVisibility() == View.VISIBLE){
                    viewPager.setCurrentShowView(image.getImageView());
                }

            }
        }
    }

    @Override
    public void clear() {

    }


    @Override
    public void changeCursor(Cursor cursor) {

    }
}
