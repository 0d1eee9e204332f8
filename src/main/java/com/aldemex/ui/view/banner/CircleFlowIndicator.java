package com.aldemex.ui.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of dots under a ViewFlow banner: one dot per real page (the flow's side buffer), the
 * current one filled.
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x80FFFFFF);
    }

    /** Called by the ViewFlow when the page count is known and whenever the page changes. */
    void update(int count, int position) {
        this.count = count;
        this.current = count > 0 ? ((position % count) + count) % count : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
            x += radius * 2 + gap;
        }
    }
}
