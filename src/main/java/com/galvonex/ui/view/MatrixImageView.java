/*
 * Extends ImageView so that in MATRIX scale type the image is scaled to fill the view in one
 * dimension and pinned to the edge chosen by an XML attribute. The constructors read that
 * attribute. setFrame recomputes the matrix each time the view's bounds are set, and
 * applyAlignment builds it from the view size and the drawable's intrinsic size.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class MatrixImageView extends ImageView {
    /**
     * Null when no attributes were given; applyAlignment then treats it as TOP.
     */
    private AlignType alignType;

    public MatrixImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.MatrixImageView, 0, 0);

        try {
            // The stored integer is used as an index into values(), so it must be 0 to 3. The
            // default, TOP's value 1, is also TOP's position.
            alignType = AlignType.values()[a.getInt(0, AlignType.TOP.nativeInt)];
        } finally {
            a.recycle();
        }
    }

    private void applyAlignment() {
        Matrix matrix = getImageMatrix();
        matrix.reset();

        final float matrixScale;
        final float matrixTranslateX, matrixTranslateY;

        final float viewHeight = getHeight();
        final float viewWidth = getWidth();

        final float bitmapHeight = getDrawable().getIntrinsicHeight();
        final float bitmapWidth = getDrawable().getIntrinsicWidth();

        // Each scale makes one dimension fill the view exactly. For example, a 300×600 view and a
        // 100×400 image give widthScale 3 and heightScale 1.5.
        final float widthScale = viewWidth / bitmapWidth;
        final float heightScale = viewHeight / bitmapHeight;

        // without an alignment attribute the image is aligned to the top
        switch (alignType == null ? AlignType.TOP : alignType) {
            // Scales by height from the top-left corner, so the full height shows and the left
            // edge stays in place.
            case LEFT:
                matrixScale = heightScale;
                matrix.postScale(matrixScale, matrixScale, 0, 0);
                break;
            case RIGHT:
                matrixScale = heightScale;
                // First moves the image so its right edge meets the view's right edge, then scales
                // about the top-right corner so it stays there. In the example the image moves to
                // x 200 to 300, then scales to x 150 to 300 with height 600.
                matrixTranslateX = viewWidth - (bitmapWidth);
                matrix.postTranslate(matrixTranslateX, 0);
                matrix.postScale(matrixScale, matrixScale, viewWidth, 0);
                break;
            // Same as RIGHT along the other axis: the image is aligned to the bottom edge, then
            // scaled by width about the bottom-left corner.
            case BOTTOM:
                matrixScale = widthScale;
                matrixTranslateY = viewHeight - (bitmapHeight);
                matrix.postTranslate(0, matrixTranslateY);
                matrix.postScale(matrixScale, matrixScale, 0, viewHeight);
                break;
            // TOP: scales by width from the origin, so extra height is cut off at the bottom. The
            // example gives a 300×1200 image showing its top 600 px.
            default:
                matrixScale = widthScale;
                matrix.postScale(matrixScale, matrixScale, 0, 0);
        }

        setImageMatrix(matrix);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super.setFrame runs first so getWidth and getHeight already hold the new bounds when the
        // matrix is built.
        boolean changed = super.setFrame(l, t, r, b);
        // The matrix is only applied in MATRIX scale type, and only with a drawable, because
        // applyAlignment reads the drawable's size.
        if (getScaleType() == ScaleType.MATRIX && getDrawable() != null) {
            applyAlignment();
        }

        return changed;
    }

    public MatrixImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MatrixImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Each constant's nativeInt equals its position, which readAttributes relies on when it
     * indexes values().
     */
    public enum AlignType {
        LEFT(0),
        TOP(1),
        RIGHT(2),
        BOTTOM(3);

        final int nativeInt;

        AlignType(int ni) {
            nativeInt = ni;
        }
    }
}
