/*
 * Static helpers that scale a bitmap to a target size, either fitting it whole inside the box or
 * cropping it to fill the box, and that carry the alpha flag over to the output. fitCenter draws
 * into a bitmap taken from a Glide pool or newly made. centerCrop draws into a bitmap the caller
 * supplies, or one it makes itself.
 */
package transformations;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class BitmapUtil {

    @TargetApi(12)
    public static void copyHasAlpha(Bitmap toTransform, Bitmap result) {
        // Copies the flag only on API 12 and above and only when there is a target, so a reused
        // bitmap does not keep the flag left by its earlier contents.
        if(Build.VERSION.SDK_INT >= 12 && result != null) {
            result.setHasAlpha(toTransform.hasAlpha());
        }
    }

    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        // Some bitmaps report no config; ARGB_8888 is used then so the new bitmap can still be
        // allocated.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Scales by the smaller of the two ratios so the whole image fits inside the box and keeps its
     * aspect. For example, 400x200 into 100x100 gives ratios 0.25 and 0.5, scale 0.25 and output
     * 100x50. Target sizes are truncated, and the source itself is returned when no resize
     * results.
     */
    public static Bitmap fitCenter(Bitmap toFit, BitmapPool pool, int outWidth, int outHeight) {
        if (toFit.getWidth() == outWidth && toFit.getHeight() == outHeight) {
            return toFit;
        }

        final float widthPercentage = outWidth / (float)toFit.getWidth();
        final float heightPercentage = outHeight / (float)toFit.getHeight();
        final float minPercentage = Math.min(widthPercentage, heightPercentage);

        int targetWidth = (int) (minPercentage * toFit.getWidth());
        int targetHeight = (int) (minPercentage * toFit.getHeight());

        if (toFit.getWidth() == targetWidth && toFit.getHeight() == targetHeight) {
            return toFit;
        }

        final Bitmap.Config config = getSafeConfig(toFit);
        Bitmap toReuse = pool.get(targetWidth, targetHeight, config);
        if (toReuse == null) {
            toReuse = Bitmap.createBitmap(targetWidth, targetHeight, config);
        }

        copyHasAlpha(toFit, toReuse);

        final Canvas canvas = new Canvas(toReuse);
        final Matrix matrix = new Matrix();
        matrix.setScale(minPercentage, minPercentage);
        final Paint paint = new Paint();

        canvas.drawBitmap(toFit, matrix, paint);
        return toReuse;
    }

    /**
     * Scales the source so it covers toWidth by toHeight, then shifts it so the overflow is cut
     * equally from both sides. A null source gives null, and a supplied result is drawn into as it
     * is, so it should already have the target size.
     */
    public static Bitmap centerCrop(Bitmap result, Bitmap source, int toWidth, int toHeight) {
        if (source == null) {
            return null;
        }

        if (source.getWidth() == toWidth && source.getHeight() == toHeight) {
            return source;
        }

        float scale = 0;
        float dx = 0, dy = 0;

        final Matrix m = new Matrix();
        // Cross-multiplying compares aspect ratios without division. True means the source is
        // wider than the target, so height decides the scale and the surplus width is centred:
        // 400x200 to 100x100 gives scale 0.5, scaled width 200 and dx -50.
        if (source.getWidth() * toHeight > toWidth * source.getHeight()) {
            scale = (float)toHeight / (float)source.getHeight();
            dx = (toWidth - source.getWidth() * scale) * 0.5f;
        } else {
            scale = (float)toWidth / source.getWidth();
            dy = (toHeight - source.getHeight() * scale) * 0.5f;
        }

        m.setScale(scale, scale);
        // The translation is applied after scaling, and each offset is cast to whole pixels after
        // adding 0.5.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        if (result == null) {
            result = Bitmap.createBitmap(toWidth, toHeight, getSafeConfig(source));
        }

        copyHasAlpha(source, result);

        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        canvas.drawBitmap(source, m, paint);

        return result;
    }
}
