package com.melvenix.android.image;

/** Urls of pictures. */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /** A person photo url in the size the avatars use. */
    public static String formatPhotoUrl(String url) {
        return com.melvenix.android.util.ImageRotationUtil.formatPhotoUrl(url);
    }
}
