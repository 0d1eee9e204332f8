package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * An app icon: rounded by radiusPercent of its width, edged with a 1 px border, with a corner mark
 * across its top-right corner: a diagonal band markWidth thick in markColor whose centre line lies
 * markDistance from the corner, carrying the tag in white (textSize px), moved by textOffsetX and
 * textOffsetY. All sizes are px.
 */
public class RoundedPercentageWithTagTransformation extends BitmapTransformation {
    private static final String ID = "transformations.RoundedPercentageWithTagTransformation";
    private final int radiusPercent;
    private final int markWidth;
    private final int markColor;
    private final int borderColor;
    private final int textSize;
    private final String tag;
    private final int textOffsetX;
    private final int textOffsetY;
    private final int markDistance;

    public RoundedPercentageWithTagTransformation(Context context, int radiusPercent, int markWidth, int markColor,
            int borderColor, int textSize, String tag, int textOffsetX, int textOffsetY, int markDistance) {
        this.radiusPercent = radiusPercent;
        this.markWidth = markWidth;
        this.markColor = markColor;
        this.borderColor = borderColor;
        this.textSize = textSize;
        this.tag = tag;
        this.textOffsetX = textOffsetX;
        this.textOffsetY = textOffsetY;
        this.markDistance = markDistance;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        float radius = width * radiusPercent / 100f;
        RectF bounds = new RectF(0.5f, 0.5f, width - 0.5f, height - 0.5f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(bounds, radius, radius, paint);
        if (!TextUtils.isEmpty(tag)) {
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.translate(width, 0);
            canvas.rotate(45);
            Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            markPaint.setColor(markColor);
            float diagonal = (float) Math.hypot(width, height);
            canvas.drawRect(-diagonal, markDistance - markWidth / 2f, diagonal, markDistance + markWidth / 2f, markPaint);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(tag, textOffsetX, markDistance - (fm.ascent + fm.descent) / 2 + textOffsetY, textPaint);
            canvas.restore();
        }
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(borderColor);
        canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        return bitmap;
    }

    private String key() {
        return ID + radiusPercent + "," + markWidth + "," + markColor + "," + borderColor + "," + textSize + "," + tag
                + "," + textOffsetX + "," + textOffsetY + "," + markDistance;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedPercentageWithTagTransformation
                && ((RoundedPercentageWithTagTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
