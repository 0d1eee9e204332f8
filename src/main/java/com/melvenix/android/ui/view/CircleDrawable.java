/*
 * Draws a filled, anti-aliased circle of one colour, centred in a fixed width-by-height box given
 * at construction.
 */
package com.melvenix.android.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {

    private float radius;
    private Paint paint;
    private int width;
    private int height;

    public CircleDrawable(int width, int height, int color) {
        // The radius is half the larger side, so when the sides differ the circle reaches past the
        // shorter one: 40 by 30 gives radius 20, a diameter of 40 against a height of 30.
        radius = Math.max(width * 1.0f, height * 1.0f) / 2;
        this.width = width;
        this.height = height;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The centre comes from the sizes stored by the constructor, not from the drawable's
        // current bounds.
        canvas.drawCircle(width * 1.0f / 2, height * 1.0f / 2, radius, paint);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

}
