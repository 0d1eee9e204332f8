package ru.truba.touchgallery.GalleryWidget;

import android.database.Cursor;
import android.provider.MediaStore;

import ru.truba.touchgallery.bean.CaptureItem;
import ru.truba.touchgallery.bean.ImageItem;
import ru.truba.touchgallery.bean.MediaItem;
import ru.truba.touchgallery.bean.VideoItem;

/**
 * Reads the media row the cursor stands on into an image or video item; the camera row (media
 * type -1) becomes a capture item.
 */
public final class CursorItemReader {
    private CursorItemReader() {
    }

    public static MediaItem readMediaItem(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        int type = getInt(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        MediaItem item;
        if (type == -1) {
            item = new CaptureItem();
        } else {
            item = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? new VideoItem() : new ImageItem();
        }
        item.setId(getLong(cursor, MediaStore.MediaColumns._ID));
        item.setData(getString(cursor, MediaStore.MediaColumns.DATA));
        item.setDisplayName(getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME));
        item.setMimeType(getString(cursor, MediaStore.MediaColumns.MIME_TYPE));
        item.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE));
        item.setDateModify(getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED));
        item.setDuration(getLong(cursor, "duration"));
        item.setOrientation(getInt(cursor, "orientation", 0));
        return item;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static int getInt(Cursor cursor, String column, int def) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? def : cursor.getInt(index);
    }
}
