package com.galvonex.ui.view.widget.image.decode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Encoded image bytes to a bitmap.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Null for null, empty or undecodable data.
     */
    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
