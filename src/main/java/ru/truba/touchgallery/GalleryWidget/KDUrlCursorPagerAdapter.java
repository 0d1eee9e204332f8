/*
 * Pages a gallery from a database cursor, where each page is a KDUrlTouchImageView built from the
 * MediaItem that CursorItemReader reads at the cursor's current row. All methods share one cursor
 * and move its position. getItem restores the position afterwards, but instantiateItem,
 * setPosition and setPrimaryItem leave it on their row, so getCurrentItem seeks back to
 * currentPosition before reading. The adapter owns the cursor and closes it in clear, or when
 * changeCursor swaps in another one.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.ScaleViewPager;

import java.util.HashMap;
import java.util.Map;

import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.TouchView.ItemClickListener;
import ru.truba.touchgallery.bean.MediaItem;

/** ViewPager adapter for media items read from a cursor. */
public class KDUrlCursorPagerAdapter extends BasePagerAdapter implements GalleryPagerControl {


    public boolean enabled = true;

    private Cursor cursor;
    private Context context;
    private View primaryView;


    public KDUrlCursorPagerAdapter(Context context, Cursor cursor){
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public void setPosition(int position) {
        this.currentPosition = position;
        this.cursor.moveToPosition(position);
    }



    @Override
    public void clear() {
        if(cursor != null && !cursor.isClosed())
            cursor.close();
    }
    /**
     * Edit entries are copied into this map and handed to every page created afterwards; a null
     * argument keeps the old entries.
     */
    private Map<String, String> imageEditMap = new HashMap();

    @Override
    public void setImageEditMap(Map<String, String> imageEditMap) {
        if (imageEditMap != null) {
            this.imageEditMap.clear();
            this.imageEditMap.putAll(imageEditMap);
        }
    }

    public void changeCursor(Cursor c){
        // A null replacement is ignored, so the adapter keeps its current cursor.
        if(c == null)
            return;
        if(cursor != null && !cursor.isClosed())
            cursor.close();
        cursor = c;
    }

    @Override
    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public MediaItem getCurrentItem() {
        MediaItem item = null;
        if(this.cursor != null){
            this.cursor.moveToPosition(this.currentPosition);
            item = CursorItemReader.readMediaItem(cursor);
        }
        return item;
    }

    @Override
    public MediaItem getItem(int position) {
        MediaItem item = null;
        // Positions at or past the count yield null. The saved row is restored afterwards, so
        // callers reading by index do not move the pager's row.
        if(this.cursor != null && cursor.getCount() > position){
            int pos = this.cursor.getPosition();
            this.cursor.moveToPosition(position);
            item = CursorItemReader.readMediaItem(cursor);
            this.cursor.moveToPosition(pos);
        }
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        KDUrlTouchImageView image = null;
        if(this.cursor == null || this.cursor.getCount() <= position)
            return null;
        this.cursor.moveToPosition(position);
        MediaItem item = CursorItemReader.readMediaItem(cursor);
        image = new KDUrlTouchImageView(context, item, container);
        image.setImageEditMap(imageEditMap);


        // A tap forwards the view's action code, whereas a long press forwards the page position.
        image.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int action, Object... extraData) {
                if (itemListener != null)
                    itemListener.onItemClick(action);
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
        if(object != null) {
            KDUrlTouchImageView image = (KDUrlTouchImageView) object;
            primaryView = image;
            // Inside a ScaleViewPager, the primary page's image view is passed to
            // setCurrentShowView; pages whose image view is missing or not visible are not
            // registered.
            if(ScaleViewPager.class.isInstance(container)) {
                ScaleViewPager viewPager = (ScaleViewPager)container;
                if(image.getImageView() != null && image.getImageView().getVisibility() == View.VISIBLE){
                    viewPager.setCurrentShowView(image.getImageView());
                }
            }
        }
        // This puts the shared cursor back on the primary page's row after instantiating other
        // pages has moved it.
        if(cursor != null && cursor.getCount() > position)
            cursor.moveToPosition(position);
    }
}
