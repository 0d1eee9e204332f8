/*
 * Encodes a bitmap as PNG bytes in memory. It returns null when the bitmap is null or already
 * recycled, and can recycle the bitmap once it is encoded.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;

@NBSInstrumented
public class BitmapUtil {
    public static byte[] compressToPng(Bitmap bitmap, boolean needToRecycle) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        if (needToRecycle) {
            bitmap.recycle();
        }
        byte[] byteArray = bao.toByteArray();
        try {
            bao.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }
}
