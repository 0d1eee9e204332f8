package ru.truba.touchgallery.GalleryWidget;

import android.database.Cursor;

import java.util.Map;

import ru.truba.touchgallery.bean.MediaItem;

/** What a preview screen drives on a gallery adapter, list- or cursor-backed. */
public interface GalleryPagerControl {
    void setPosition(int position);

    MediaItem getCurrentItem();

    MediaItem getItem(int position);

    int getCount();

    void setImageEditMap(Map<String, String> imageEditMap);

    void changeCursor(Cursor cursor);

    void clear();

    void notifyDataSetChanged();
}
