package com.melvenix.android.ui.model;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The MediaStore query of the gallery's files (images and videos) and the arguments of its
 * selections, in the order of their '?'s.
 */
public final class MediaQuery {

    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /** The columns that the gallery reads from a file row (CursorItemReader). */
    public static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED, "duration", "orientation",
            MediaStore.Files.FileColumns.MEDIA_TYPE, "bucket_id"};

    /** The camera entry put before the files: media type -1, no file. */
    public static final Object[] CAMERA_ROW = {-1, "", "", "", 0, 0, 0, 0, -1, -1};

    public static final String[] IMAGE_AND_VIDEO_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    private MediaQuery() {
    }

    public static String[] typeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /** Videos shorter than maxDuration and longer than minDuration. */
    public static String[] videoDurationArgs(int maxDuration, int minDuration) {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                String.valueOf(maxDuration), String.valueOf(minDuration)};
    }

    public static String[] typeBucketArgs(int mediaType, String bucketId) {
        return new String[]{String.valueOf(mediaType), bucketId};
    }

    public static String[] typeBucketDurationArgs(int mediaType, String bucketId, int maxDuration, int minDuration) {
        return new String[]{String.valueOf(mediaType), bucketId, String.valueOf(maxDuration), String.valueOf(minDuration)};
    }

    public static String[] imageAndVideoBucketArgs(String bucketId) {
        return new String[]{IMAGE_AND_VIDEO_ARGS[0], IMAGE_AND_VIDEO_ARGS[1], bucketId};
    }
}
