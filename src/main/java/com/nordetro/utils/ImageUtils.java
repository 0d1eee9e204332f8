package com.nordetro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** JPEG helpers for pictures sent to recognition. */
public final class ImageUtils {
    /** Pictures are re-encoded until they fit in this many bytes (or quality reaches 10). */
    private static final int MAX_BYTES = 500 * 1024;

    private ImageUtils() {
    }

    /** Re-encodes the JPEG at lower quality until it is small enough; undecodable data is returned as is. */
    public static byte[] compressImage(byte[] jpeg) {
        if (jpeg == null || jpeg.length <= MAX_BYTES) {
            return jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return jpeg;
        }
        byte[] result = jpeg;
        for (int quality = 90; quality >= 10 && result.length > MAX_BYTES; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            result = out.toByteArray();
        }
        bitmap.recycle();
        return result;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
