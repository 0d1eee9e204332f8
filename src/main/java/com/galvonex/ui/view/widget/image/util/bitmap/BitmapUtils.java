package com.galvonex.ui.view.widget.image.util.bitmap;

import android.graphics.Bitmap;

import com.galvonex.ui.view.widget.image.decode.util.BitmapDecoder;

/**
 * Bitmap helpers of the image widgets.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes encoded image bytes; null for null, empty or undecodable data.
     */
    public static Bitmap decodeBytes(byte[] data) {
        return BitmapDecoder.decode(data);
    }
}
