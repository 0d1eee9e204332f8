package com.melvenix.android.ui.model;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The MediaStore query of the gallery's folders (buckets): GalleryModel groups the rows by
 * bucket, so each row is one folder with its newest file and its item count.
 */
public final class ImageMediaQuery {

    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * The columns of the made-up "all pictures" / "all videos" rows. GalleryModel reads these rows
     * and the query's rows through the same indexes, so the order is that of PROJECTION.
     */
    public static final String[] COLUMNS = {"bucket_id", "bucket_display_name",
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, "count"};

    public static final String[] PROJECTION = {"bucket_id", "bucket_display_name",
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, "COUNT(*) AS count"};

    public static final String[] IMAGE_AND_VIDEO_ARGS = MediaQuery.IMAGE_AND_VIDEO_ARGS;

    private ImageMediaQuery() {
    }

    public static String[] typeArgs(int mediaType) {
        return MediaQuery.typeArgs(mediaType);
    }

    /** For "media_type=? AND ... duration<? AND duration>?". */
    public static String[] typeDurationArgs(int mediaType, int maxDuration, int minDuration) {
        return new String[]{String.valueOf(mediaType), String.valueOf(maxDuration), String.valueOf(minDuration)};
    }

    /** A row of COLUMNS for a folder that stands for all files of a kind; its bucket id is -1 (all buckets). */
    public static Object[] buildRow(String displayName, String path, int count, String mediaType) {
        return new Object[]{-1, displayName, path, mediaType, count};
    }
}
