package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter base of the gallery: holds the items (when list-backed), the page shown and the
 * listener told of taps, long presses and page changes.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /** Told of a tap on a page, of another action on it and of the page that became current. */
    public interface OnItemEventListener {
        void onItemClick(int action, Object... args);

        void onItemAction(int action, Object... args);

        void onItemChange(int position);

        /** A long press on the page at position is an item action. */
        default void onItemLongClick(int position) {
            onItemAction(position);
        }
    }

    protected final List items;
    protected Context mContext;
    protected int currentPosition = -1;
    protected OnItemEventListener itemListener;
    private View currentView;

    public BasePagerAdapter() {
        this.items = new ArrayList();
    }

    public BasePagerAdapter(Context context, List<?> items) {
        this.mContext = context;
        this.items = items == null ? new ArrayList() : new ArrayList(items);
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.itemListener = listener;
    }

    public void setData(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        if (itemListener != null) {
            itemListener.onItemChange(position);
        }
    }
}
