package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Writes a short tag in white on a dark rounded label at the bottom-start corner of the image,
 * bottomMargin and startMargin (dp) away from the edges. An empty tag leaves the image as it is.
 */
public class TextTagTransformation extends BitmapTransformation {
    private static final String ID = "transformations.TextTagTransformation";
    private final String tag;
    private final int textSizePx;
    private final int bottomMarginPx;
    private final int startMarginPx;
    private final int bottomMarginDp;
    private final int startMarginDp;

    public TextTagTransformation(Context context, String tag, int textSizePx, int bottomMarginDp, int startMarginDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.tag = tag;
        this.textSizePx = textSizePx;
        this.bottomMarginDp = bottomMarginDp;
        this.startMarginDp = startMarginDp;
        this.bottomMarginPx = (int) (bottomMarginDp * density + 0.5f);
        this.startMarginPx = (int) (startMarginDp * density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (TextUtils.isEmpty(tag)) {
            return toTransform;
        }
        Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float padding = textSizePx / 3f;
        float textWidth = textPaint.measureText(tag);
        float bottom = bitmap.getHeight() - bottomMarginPx;
        float top = bottom - (fm.descent - fm.ascent) - padding;
        RectF label = new RectF(startMarginPx, top, startMarginPx + textWidth + 2 * padding, bottom);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0x99000000);
        canvas.drawRoundRect(label, padding, padding, bgPaint);
        canvas.drawText(tag, label.left + padding, label.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    private String key() {
        return ID + tag + "," + textSizePx + "," + bottomMarginDp + "," + startMarginDp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextTagTransformation && ((TextTagTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
