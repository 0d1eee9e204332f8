package com.galvonex.ui.view.image.core.bitmap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images no larger than needed.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the encoded image, sampled down by powers of two while it stays at least
     * reqWidth x reqHeight. Null for null, empty or undecodable data.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (reqWidth > 0 && reqHeight > 0
                && halfWidth / sample >= reqWidth && halfHeight / sample >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
