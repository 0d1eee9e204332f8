package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring around an avatar. The ring is filled clockwise from the top to a percentage
 * that moves between a progress's low and high values as its fraction goes from 0 to 1.
 */
public class CircleProgressView extends View {

    /** A ring filled to low + (high - low) * fraction percent. */
    public static class Progress {
        final int low;
        final int high;
        final float fraction;

        public Progress(int low, int high, float fraction) {
            this.low = low;
            this.high = high;
            this.fraction = fraction;
        }

        float percent() {
            return low + (high - low) * fraction;
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private Progress progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#1A000000"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3CBAFF"));
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        if (progress != null) {
            canvas.drawArc(bounds, -90, 360 * progress.percent() / 100f, false, progressPaint);
        }
    }
}
