package ru.truba.touchgallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/** Media-store lookups for gallery items. */
public final class MediaUtils {
    private MediaUtils() {
    }

    /**
     * Path of the thumbnail the media store keeps for the video with this id, making one when
     * there is none yet; null when the store has none to give.
     */
    public static String getVideoThumbnail(Context context, long videoId) {
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
