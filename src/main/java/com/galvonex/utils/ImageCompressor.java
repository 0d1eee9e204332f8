/*
 * Converts bitmaps to full-quality JPEG bytes or Base64 text, shrinks a bitmap by lowering its
 * JPEG quality, and builds small thumbnails from Base64 pictures. The thumbnail methods decode
 * Base64 with Base64Coder, scale the bitmap, and re-encode it through bitmapToBase64 or
 * bitmapToBytes, recycling the bitmaps they create. Failures are printed and turn into an empty
 * string, null or the undecoded bytes instead of exceptions.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.dornemex.eas.eclite.ui.utils.Base64Coder;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@NBSInstrumented
public class ImageCompressor {

    /**
     * 将Bitmap转换为Base64的String
     *
     * @param bitmap 要转换的图片对象
     * @return 转换后的base64文本
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                // The JPEG goes into an in-memory stream whose close keeps its buffer, so
                // toByteArray still works afterwards and the second close in finally has no
                // effect.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the text with line breaks; a null bitmap leaves the result
                // null.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将Bitmap压缩为JPEG字节数组
     */

    public static byte[] bitmapToBytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = null;
        byte[] bitmapBytes = null;
        try {
            if (bitmap != null) {

                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                bitmapBytes = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {

                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmapBytes;

    }


    /**
     * 降低JPEG质量压缩图片，直到压缩后的数据不超过100KB
     *
     * @param bit 要压缩的图片对象
     * @return 压缩后的图片对象
     */
    public static Bitmap compressBitmap(Bitmap bit) {

        // 首先设置JPEG质量为100，获取压缩后的长度，看是否满足规定的大小
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and falls by 10 per pass. For example, 100 to 90 to 80 until the
        // output is at most 100 KB or quality reaches 0.
        int options = 100;
        bit.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // 每次将质量降低10，直到图片大小不超过100KB或质量降为0
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            // Each pass resets the stream so it holds only the newest encoding; integer division
            // ends the loop once the size is below 101 × 1024 = 103,424 bytes, and quality 0 ends
            // it whatever the size.
            baos.reset();
            options -= 10;
            bit.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        // 根据压缩完的图片字节码生成图片对象
        bit = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);

        // The decoded bitmap is a new object, the passed-in one is left as it was, and a failed
        // decode gives null.
        return bit;
    }

    /**
     * Strings under 36 × 1024 = 36,864 bytes come back unchanged and those over 1,048,576 bytes
     * give ""; in between, the picture is scaled to exactly 200 × 200, ignoring its aspect ratio,
     * and re-encoded. Empty input, an undecodable picture or any exception gives "".
     */
    public static String thumbnailBase64(String base64) {
        if (TextUtils.isEmpty(base64)) return "";
        byte[] bytes = base64.getBytes();
        if (bytes.length < 36 * 1024)
            return base64;
        else if (bytes.length > 1024 * 1024)
            return "";
        Bitmap bitmap;
        Bitmap thumbBitmap = null;
        String thumbnailBase64 = "";
        try {
            byte[] decodedBytes = Base64Coder.decodeToBytes(base64);
            bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            if (bitmap != null) {
                thumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            }
            thumbnailBase64 = thumbBitmap != null ? bitmapToBase64(thumbBitmap) : "";
            // Both bitmaps are recycled only after encoding, because bitmapToBase64 still reads
            // the thumbnail.
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) thumbBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnailBase64;
    }

    /**
     * Unlike thumbnailBase64 it has no size limits and returns the decoded bytes when they are no
     * picture or scaling fails; if the Base64 decoding itself throws, the result is null.
     */
    public static byte[] thumbnailBytes(String base64) {
        byte[] decodedBytes = null;
        byte[] thumbnailBytes;
        try {
            decodedBytes = Base64Coder.decodeToBytes(base64);
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            Bitmap thumbBitmap = null;
            if (bitmap != null) {
                thumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            }
            thumbnailBytes = thumbBitmap != null ? bitmapToBytes(thumbBitmap) : decodedBytes;
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) thumbBitmap.recycle();
        } catch (Exception e) {
            thumbnailBytes = decodedBytes;
            e.printStackTrace();
        }
        return thumbnailBytes;
    }

    /**
     * The same as {@link #thumbnailBase64}: a Base64 picture cut down to a thumbnail for a share.
     */
    public static String compress(String base64) {
        return thumbnailBase64(base64);
    }

    /**
     * JPEG bytes of a share thumbnail: the bitmap scaled so its longer side is 150 px.
     */
    public static byte[] compressThumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        // Bitmaps already within 150 px on both sides are encoded as they are, at full quality.
        if (longer <= 150) {
            return bitmapToBytes(bitmap);
        }
        // Both sides scale by 150 over the longer side, so 600 × 300 becomes 150 × 75; Math.max
        // keeps a very thin side from reaching 0, which createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, width * 150 / longer),
                Math.max(1, height * 150 / longer), true);
        byte[] bytes = bitmapToBytes(thumb);
        // Recycles only a bitmap made here, never the caller's.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return bytes;
    }
}
