package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a pager: one hollow circle for each page, and a filled circle that follows
 * the current page and slides with the page offset while the pager is dragged.
 */
public class NaviIndicatorView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circlesCount;
    private int circleRadius;
    private int circleSpacing;
    private int position;
    private float offset;

    public NaviIndicatorView(Context context) {
        this(context, null);
    }

    public NaviIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circleRadius = (int) (3 * density);
        circleSpacing = (int) (8 * density);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.LTGRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.GRAY);
    }

    public void setCirclesCounts(int count) {
        this.circlesCount = count;
        invalidate();
    }

    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
        invalidate();
    }

    /** The space between two circles, in pixels. */
    public void setCircleStoken(int spacing) {
        this.circleSpacing = spacing;
        invalidate();
    }

    public void setPageOffset(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    public void setScrollPosition(int position, float offset) {
        setPageOffset(position, offset);
    }

    public void updateIndicator(int position, float offset) {
        setPageOffset(position, offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(circleRadius * 2 + getPaddingTop() + getPaddingBottom() + 2, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circlesCount <= 0) {
            return;
        }
        float step = circleRadius * 2 + circleSpacing;
        float width = step * circlesCount - circleSpacing;
        float startX = (getWidth() - width) / 2 + circleRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circlesCount; i++) {
            canvas.drawCircle(startX + step * i, y, circleRadius, ringPaint);
        }
        canvas.drawCircle(startX + step * (position + offset), y, circleRadius, dotPaint);
    }
}
