package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Draws the source inset by margin on every side with the corners picked by cornerType rounded by
 * radius (px); the other corners stay square.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "transformations.RoundedCornersTransformation";

    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT,
        DIAGONAL_FROM_TOP_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        boolean[] round = roundedCorners(cornerType);
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = round[i] ? radius : 0;
        }
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** Which corners are round: top-left, top-right, bottom-right, bottom-left. */
    static boolean[] roundedCorners(CornerType type) {
        switch (type) {
            case TOP_LEFT: return new boolean[]{true, false, false, false};
            case TOP_RIGHT: return new boolean[]{false, true, false, false};
            case BOTTOM_RIGHT: return new boolean[]{false, false, true, false};
            case BOTTOM_LEFT: return new boolean[]{false, false, false, true};
            case TOP: return new boolean[]{true, true, false, false};
            case BOTTOM: return new boolean[]{false, false, true, true};
            case LEFT: return new boolean[]{true, false, false, true};
            case RIGHT: return new boolean[]{false, true, true, false};
            case OTHER_TOP_LEFT: return new boolean[]{false, true, true, true};
            case OTHER_TOP_RIGHT: return new boolean[]{true, false, true, true};
            case OTHER_BOTTOM_RIGHT: return new boolean[]{true, true, false, true};
            case OTHER_BOTTOM_LEFT: return new boolean[]{true, true, true, false};
            case DIAGONAL_FROM_TOP_LEFT: return new boolean[]{true, false, true, false};
            case DIAGONAL_FROM_TOP_RIGHT: return new boolean[]{false, true, false, true};
            default: return new boolean[]{true, true, true, true};
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin && ((RoundedCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10 + cornerType.ordinal();
    }
}
