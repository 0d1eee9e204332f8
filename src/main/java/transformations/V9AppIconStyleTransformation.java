/*
 * Copies a bitmap onto a canvas of the same size but paints only a box inset by margin on every
 * side, rounding a chosen set of the box's corners. The corner radius is tied to the requested
 * output width. transform sets radius and diameter, then drawCorners picks a drawing routine by
 * corner type. Each routine paints rounded rectangles where corners should curve and plain
 * rectangles over the rest, all with one shader paint that maps source pixels one to one, so
 * overlapping shapes repaint the same pixels. Equality and the cache key use margin and corner
 * type.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class V9AppIconStyleTransformation implements Transformation<Bitmap> {
    private static final byte[] idBytes = "com.bumptech.glide.transformations.V9AppIconStyleTransformation".getBytes(StandardCharsets.UTF_8);
    private BitmapPool bitmapPool;
    /**
     * Selects which corners of the inner box are rounded; it is compared in equals and written
     * into the cache key.
     */
    private RoundedCornersTransformation.CornerType cornerType;
    private int margin;
    private int diameter;
    /**
     * radius and diameter are recomputed at the start of each transform call and read by every
     * draw routine.
     */
    private int radius;

    /**
     * Rounds all four corners.
     */
    public V9AppIconStyleTransformation(Context context, int margin) {
        this(context, margin, RoundedCornersTransformation.CornerType.ALL);
    }

    /**
     * Uses the pool from Glide's singleton for this context.
     */
    public V9AppIconStyleTransformation(Context context, int margin, RoundedCornersTransformation.CornerType cornerType) {
        this(Glide.get(context).getBitmapPool(), margin, cornerType);
    }

    public V9AppIconStyleTransformation(BitmapPool pool, int margin, RoundedCornersTransformation.CornerType cornerType) {
        this.bitmapPool = pool;
        this.margin = margin;
        this.cornerType = cornerType;

    }

    @Override
    public boolean equals(@Nullable Object o) {
        return o instanceof V9AppIconStyleTransformation
                && ((V9AppIconStyleTransformation) o).margin == margin
                && ((V9AppIconStyleTransformation) o).cornerType == cornerType;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // The radius is outWidth divided by 10.5 and truncated, so outWidth 210 gives radius 20
        // and diameter 40. The canvas is sized from the source instead, so the corners follow the
        // requested width while the box follows the source.
        radius = (int) (outWidth / 10.5f);
        diameter = radius * 2;

        Bitmap source = resource.get();

        int width = source.getWidth();
        int height = source.getHeight();

        // Falls back to a new allocation when the pool returns null; either way the output matches
        // the source size.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With no local matrix and CLAMP tiling, each drawn pixel takes the source pixel at the
        // same coordinates.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        drawCorners(canvas, paint, width, height);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    /**
     * right and bottom are the inner box's far edges, and margin gives its near edges. The box
     * should be at least diameter wide and tall so the strips and squares drawn by the routines
     * stay inside it.
     */
    private void drawCorners(Canvas canvas, Paint paint, int width, int height) {
        float right = width - margin;
        float bottom = height - margin;


        // Each plain case rounds the named corner or side. The OTHER_ variants round every corner
        // except the named one, and the DIAGONAL_ variants round the named corner and the one
        // opposite it.
        switch (cornerType) {
            case ALL:
                RectF rectF = new RectF(margin, margin, right, bottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                break;
            case TOP_LEFT:
                drawTopLeft(canvas, paint, right, bottom);
                break;
            case TOP_RIGHT:
                drawTopRight(canvas, paint, right, bottom);
                break;
            case BOTTOM_LEFT:
                drawBottomLeft(canvas, paint, right, bottom);
                break;
            case BOTTOM_RIGHT:
                drawBottomRight(canvas, paint, right, bottom);
                break;
            case TOP:
                drawTop(canvas, paint, right, bottom);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, right, bottom);
                break;
            case LEFT:
                drawLeft(canvas, paint, right, bottom);
                break;
            case RIGHT:
                drawRight(canvas, paint, right, bottom);
                break;
            case OTHER_TOP_LEFT:
                drawOtherTopLeft(canvas, paint, right, bottom);
                break;
            case OTHER_TOP_RIGHT:
                drawOtherTopRight(canvas, paint, right, bottom);
                break;
            case OTHER_BOTTOM_LEFT:
                drawOtherBottomLeft(canvas, paint, right, bottom);
                break;
            case OTHER_BOTTOM_RIGHT:
                drawOtherBottomRight(canvas, paint, right, bottom);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                drawDiagonalFromTopLeft(canvas, paint, right, bottom);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                drawDiagonalFromTopRight(canvas, paint, right, bottom);
                break;
            // Any value not listed gets the same fully rounded box as ALL.
            default:
                rectF = new RectF(margin, margin, right, bottom);
                canvas.drawRoundRect(rectF, radius, radius, paint);
                break;
        }
    }

    /**
     * A rounded strip diameter wide on the right edge rounds both right corners. The plain
     * rectangle up to right - radius covers the rest and keeps the left corners square.
     */
    private void drawRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(right - diameter, margin, right, bottom);

        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right - radius, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Mirror of drawRight: a rounded strip on the left edge and a plain rectangle from margin +
     * radius to the right edge.
     */
    private void drawLeft(Canvas canvas, Paint paint, float right, float bottom) {

        RectF rectF = new RectF(margin, margin, margin + diameter, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin + radius, margin, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * A rounded strip diameter tall along the bottom rounds both bottom corners. The rectangle
     * above it ends radius short of the bottom and keeps the top corners square.
     */
    private void drawBottom(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, bottom - diameter, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right, bottom - radius);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Same pattern as drawBottom, with the strip along the top.
     */
    private void drawTop(Canvas canvas, Paint paint, float right, float bottom) {
        //top corners
        RectF rectF = new RectF(margin, margin, right, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        //rectangle
        rectF = new RectF(margin, margin + radius, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Rounded strips along the top and the left round the top-left, top-right and bottom-left
     * corners. The rectangle starting radius in from the top and the left fills the rest and
     * reaches the bottom-right corner square.
     */
    private void drawOtherBottomRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, margin, right, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, margin + diameter, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin + radius, margin + radius, right, bottom);
        canvas.drawRect(rectF, paint);

    }

    /**
     * Top and right strips round every corner except bottom-left. The rectangle runs from the left
     * edge to radius short of the right, below the top radius, so bottom-left stays square.
     */
    private void drawOtherBottomLeft(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, margin, right, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(right - diameter, margin, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin + radius, right - radius, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Left and bottom strips round every corner except top-right, which the rectangle reaching the
     * top and right edges keeps square.
     */
    private void drawOtherTopRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, margin, margin + diameter, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, bottom - diameter, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin + radius, margin, right, bottom - radius);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Bottom and right strips round every corner except top-left, which the rectangle from the
     * top-left to radius short of the right and bottom keeps square.
     */
    private void drawOtherTopLeft(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, bottom - diameter, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(right - diameter, margin, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right - radius, bottom - radius);
        canvas.drawRect(rectF, paint);
    }

    /**
     * A rounded square diameter on each side supplies the curved bottom-right corner. The two
     * rectangles fill the left part and the right column above it, leaving the other three corners
     * square.
     */
    private void drawBottomRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(right - diameter, bottom - diameter, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right - radius, bottom);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(right - radius, margin, right, bottom - radius);
        canvas.drawRect(rectF, paint);
    }

    /**
     * A rounded square sits at the bottom-left. One rectangle fills the left column above it and
     * the other fills from margin + radius to the right edge, so only bottom-left curves.
     */
    private void drawBottomLeft(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, bottom - diameter, margin + diameter, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, margin + diameter, bottom - radius);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(margin + radius, margin, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * A rounded square sits at the top-right. The rectangles cover everything left of right -
     * radius and the right column below margin + radius, so only top-right curves.
     */
    private void drawTopRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(right - diameter, margin, right, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right - radius, bottom);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(right - radius, margin + radius, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * A rounded square sits at the top-left, and the first rectangle fills the left column below
     * it, so only top-left curves.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, margin, margin + diameter, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin + radius, margin + radius, bottom);
        canvas.drawRect(rectF, paint);

        //rectangle
        rectF = new RectF(margin + radius, margin, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Rounded squares sit at the top-left and bottom-right. The two overlapping rectangles each
     * stop radius short of one of those corners, filling the box and squaring off top-right and
     * bottom-left.
     */
    private void drawDiagonalFromTopLeft(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(margin, margin, margin + diameter, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(right - diameter, bottom - diameter, right, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin + radius, right - radius, bottom);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(margin + radius, margin, right, bottom - radius);
        canvas.drawRect(rectF, paint);
    }

    /**
     * Rounded squares sit at the top-right and bottom-left. The rectangles stop radius short of
     * those corners, so top-left and bottom-right stay square.
     */
    private void drawDiagonalFromTopRight(Canvas canvas, Paint paint, float right, float bottom) {
        RectF rectF = new RectF(right - diameter, margin, right, margin + diameter);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, bottom - diameter, margin + diameter, bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        rectF = new RectF(margin, margin, right - radius, bottom - radius);
        canvas.drawRect(rectF, paint);

        rectF = new RectF(margin + radius, margin + radius, right, bottom);
        canvas.drawRect(rectF, paint);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The corner type adds its string form after the margin. Radius is not in the key because
        // each call derives it from outWidth.
        messageDigest.update((margin + "," + cornerType).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int hashCode() {
        // A constant hash, consistent with equals since equal instances always share it.
        return -536335995;
    }

    /**
     * Names the same fifteen corner layouts that drawCorners handles by name.
     */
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
}
