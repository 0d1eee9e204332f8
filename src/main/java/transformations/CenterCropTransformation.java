/*
 * Glide bitmap transformation that centre-crops to the requested size. It takes a bitmap from the
 * pool in the source's config and passes it to BitmapUtil.centerCrop, which allocates a new one if
 * the pool gave none.
 */
package transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CenterCropTransformation extends BitmapTransformation {

    private static final byte[] idBytes = "com.bumptech.glide.transformations.CenterCropTransformation".getBytes(StandardCharsets.UTF_8);

    /**
     * The class has no settings, so every instance is equal, the cache key is only the fixed id
     * bytes, and the hash is a constant shared by all instances.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        return o instanceof CenterCropTransformation;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(outWidth, outHeight, config);
        return BitmapUtil.centerCrop(bitmap, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
    }

    @Override
    public int hashCode() {
        return 148639248;
    }
}
