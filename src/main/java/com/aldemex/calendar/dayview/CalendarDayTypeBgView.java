/*
 * View whose background is a GradientDrawable filled with typeColor, with its left corners
 * rounded. onDraw applies the colour and corners on every pass, and setTypeColor triggers a redraw
 * so that a new colour reaches the background.
 */
package com.aldemex.calendar.dayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.aldemex.melvenix.client.R;

public class CalendarDayTypeBgView extends View {

    private Paint paint;

    private int typeColor = Color.parseColor("#5FBE7D");

    private GradientDrawable background;

    public CalendarDayTypeBgView(Context context) {
        this(context, null);
    }

    public CalendarDayTypeBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarDayTypeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    private void initDrawables() {
        paint = new Paint();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(typeColor);

        new Path();

        background = new GradientDrawable();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 左侧两角为圆角
        int cornerSize = getResources().getDimensionPixelSize(R.dimen.dp4);
        // GradientDrawable reads the radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the first and last pairs are nonzero.
        float[] radius = new float[]{cornerSize, cornerSize, 0, 0, 0, 0, cornerSize, cornerSize};
        background.setCornerRadii(radius);
        background.setColor(typeColor);
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * The invalidate call makes onDraw run again, which is the only place typeColor is copied onto
     * the background.
     */
    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
        invalidate();
    }
}
