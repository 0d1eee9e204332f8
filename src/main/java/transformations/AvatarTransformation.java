/*
 * Crops a bitmap to its central square and paints it as a circle. When a label is set, it then
 * fills a segment across the bottom of the circle and centres the label inside it. The constructor
 * values set the geometry: radius and inset decide how deep the segment reaches, and textSize sets
 * the label's size. Equality and the disk cache key use the label, inset and radius, so Glide
 * treats instances with those three equal as the same transformation.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AvatarTransformation implements Transformation<Bitmap> {
    /**
     * Fixed prefix of the disk cache key, shared by every instance; updateDiskCacheKey appends the
     * per-instance values after it.
     */
    private static final byte[] idBytes = "com.bumptech.glide.transformations.AvatarMaskTransformation".getBytes(StandardCharsets.UTF_8);
    private BitmapPool bitmapPool;
    private String text;
    private Paint ringPaint;
    private Paint textPaint;
    private Paint imagePaint;
    private Context context;
    private int inset;
    private int radius;
    private int viewWidth;
    private int viewHeight;

    /**
     * Takes the pool from Glide's singleton for this context and builds the three paints once. The
     * paints are reused on every transform call, and imagePaint gets a new shader each time.
     */
    public AvatarTransformation(Context context, String text, int textSize, int inset, int radius) {
        this(Glide.get(context).getBitmapPool());

        this.text = text;
        this.context = context;

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(0xff1fc186);
        ringPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        imagePaint = new Paint();

        this.inset = inset;
        this.radius = radius;
    }

    /**
     * Sets only the bitmap pool; the other constructor chains here first and then fills in the
     * label, paints and geometry.
     */
    public AvatarTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (!(o instanceof AvatarTransformation)) {
            return false;
        }
        AvatarTransformation other = (AvatarTransformation) o;
        // TextUtils.equals treats two null labels as equal, so two label-less instances with the
        // same inset and radius compare equal.
        return TextUtils.equals(text, other.text) && inset == other.inset && radius == other.radius;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        // The output is a square as wide as the shorter side; a 300x200 source gives size 200, x
        // 50 and y 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        viewWidth = outWidth;
        viewHeight = outHeight;

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by the crop offset makes canvas point (0,0) sample source pixel
        // (x,y), so the circle shows the centre of the source; with no offset the shader keeps its
        // identity matrix.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);

            shader.setLocalMatrix(matrix);
        }
        imagePaint.setShader(shader);
        imagePaint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, imagePaint);


        if(!TextUtils.isEmpty(text)) {
            // The ratio is the sine of the angle at which the segment's chord meets the circle.
            // For example, radius 50 and inset 10 give 0.8, about 53.13 degrees, which is
            // truncated to 53.
            double tempSin = (radius - inset) * 1.0 / radius;
            double radian = Math.asin(tempSin);

            int angle = (int) ((radian * 180) / Math.PI);

            final RectF oval = new RectF(0, 0, size , size);
            // drawArc measures angles clockwise from the 3 o'clock direction, so a start of angle
            // with a sweep of 180 - 2*angle spans the bottom symmetrically (53 to 127 degrees in
            // the example). With useCenter false and a FILL paint, it fills the segment below the
            // chord, about inset/radius of the circle's radius deep.
            canvas.drawArc(oval, angle, 180 - angle*2, false, ringPaint);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Half the inset converted from dp, used to place the label in the middle of the band.
            final float halfOfInset= dpToPx(this.context, inset) / 2f;


            // Half the difference between the ascent and descent magnitudes; adding it to a target
            // y puts the glyphs' visual middle near that y rather than their baseline.
            float distance = (Math.abs(fontMetrics.ascent)-Math.abs(fontMetrics.descent))/2f;


            // Small fixed upward nudge of 1.2 dp, converted to pixels the same way as the inset.
            float offset = dpToPx(this.context, 1.2f);

            // The baseline sits halfway into the inset band, measured up from the bitmap's bottom.
            int y_text = (int) ((float) size - halfOfInset + distance - offset);
            // A further fixed 4-pixel downward shift, applied at draw time.
            int delta_y = 4;

            // Centre alignment makes the x passed to drawText the label's horizontal middle, here
            // the middle of the square.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text,oval.centerX(),y_text+delta_y,textPaint);
        }

        // Wraps the result so Glide can return its bitmap to the same pool when the resource is
        // released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Values are joined with commas in a fixed order, so instances that are equal under equals
        // produce identical key bytes.
        messageDigest.update((inset + "," + radius + "," + text).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with equals, since equal instances always share it; every
        // instance falls into the same hash bucket.
        return -1573141136;
    }

    /**
     * Converts dp to whole pixels with the screen density, adding 0.5 before truncating; 1.2 dp at
     * density 2.0 is 2.4 + 0.5 = 2.9, giving 2.
     */
    private int dpToPx(Context context , float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value*scale + 0.5f);
    }
}
