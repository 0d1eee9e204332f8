package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Keeps the source only where the mask drawable (a shape or nine-patch) is opaque: the mask is
 * stretched to the output size and the source is scaled into it.
 */
public class MaskTransformation extends BitmapTransformation {
    private static final String ID = "transformations.MaskTransformation";
    private final Context context;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    /** The size of the result; the output size of the request by default. */
    protected int[] outputSize(Bitmap toTransform, int outWidth, int outHeight) {
        return new int[]{outWidth, outHeight};
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int[] size = outputSize(toTransform, outWidth, outHeight);
        Bitmap bitmap = pool.get(size[0], size[1], Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        if (mask != null) {
            mask.setBounds(0, 0, size[0], size[1]);
            mask.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mask != null ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC));
        canvas.drawBitmap(toTransform, null, new Rect(0, 0, size[0], size[1]), paint);
        return bitmap;
    }

    protected String key() {
        return ID + maskId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaskTransformation && o.getClass() == getClass() && ((MaskTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
