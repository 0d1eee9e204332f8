package com.melvenix.android.image;

import android.content.Context;
import android.widget.ImageView;

/** Short form of {@link ImageLoaderUtils} for showing a picture from a url. */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Shows the picture at url, with placeholder while it loads and when it fails. */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        if (imageView == null) {
            return;
        }
        ImageLoaderUtils.displayImage(url, imageView, placeholder);
    }
}
