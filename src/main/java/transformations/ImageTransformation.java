/*
 * Resizes a bitmap to a width bounded by optional maximum and minimum widths. It either stretches
 * the whole source into the box or, when preserveAspect is set, draws a top-left crop that matches
 * the box's aspect. Each call works out the box size into the width and height fields, which then
 * size the output bitmap taken from Glide's pool.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ImageTransformation implements Transformation<Bitmap> {
    private static final byte[] idBytes = "com.bumptech.glide.transformations.CutMsgImageTransformation".getBytes(StandardCharsets.UTF_8);
    private BitmapPool bitmapPool;
    private int maxWidth;
    private int minWidth;
    private int width;
    private int height;
    private boolean preserveAspect;

    /**
     * preserveAspect stays false here, so the source is always stretched to the box.
     */
    public ImageTransformation(Context context, int maxWidth, int minWidth) {
        bitmapPool = Glide.get(context).getBitmapPool();

        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    /**
     * minWidth stays 0 here, which turns the minimum-width rule off.
     */
    public ImageTransformation(Context context, int maxWidth, boolean preserveAspect) {
        bitmapPool = Glide.get(context).getBitmapPool();

        this.maxWidth = maxWidth;
        this.preserveAspect = preserveAspect;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof ImageTransformation) {
            ImageTransformation other = (ImageTransformation) o;
            // Compares the same three settings that updateDiskCacheKey writes.
            return maxWidth == other.maxWidth && minWidth == other.minWidth && preserveAspect == other.preserveAspect;
        }
        return false;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        width = outWidth;
        height = outHeight;

        // A maxWidth of 0 means no cap. Only the width is capped; height keeps outHeight.
        if (outWidth > maxWidth && maxWidth != 0) {
            width = maxWidth;
        }

        // Raising the width to minWidth scales the height by the same factor using integer math;
        // outWidth 100, outHeight 200 and minWidth 150 give 150x300.
        if (minWidth != 0 && width < minWidth) {
            width = minWidth;
            height = minWidth * outHeight / outWidth;
        }

        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);

        Rect rect = new Rect(0, 0, width, height);

        if (preserveAspect) {
            try {
                Rect srcRect;
                // Picks the largest region at the source's top-left that has the target's aspect.
                // For example, a 400x200 source into 100x100 is relatively wider, so srcRect is
                // 0,0,200,200 and the right half is dropped.
                if (source.getWidth() * rect.height() > rect.width() * source.getHeight()) {
                    srcRect = new Rect(0, 0, source.getHeight() * rect.width() / rect.height(), source.getHeight());
                } else {
                    srcRect = new Rect(0, 0, source.getWidth(), source.getWidth() * rect.height() / rect.width());
                }

                canvas.drawBitmap(source, srcRect, rect, paint);

            } catch (Exception e) {
                canvas.drawBitmap(source, null, rect, paint);
            }

        } else {
            canvas.drawBitmap(source, null, rect, paint);
        }

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Nine bytes: two big-endian ints and then one byte for the flag, matching the fields
        // compared in equals.
        messageDigest.update(ByteBuffer.allocate(9).putInt(maxWidth).putInt(minWidth).put((byte) (preserveAspect ? 1 : 0)).array());
    }

    @Override
    public int hashCode() {
        return -1860651517;
    }
}
