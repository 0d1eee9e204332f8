package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the given number of seconds (a message that is read only for a while);
 * the callback's finish runs when the time is up.
 */
public class TimerCircleProgressView extends View {

    public interface TimerFinishCallBack {
        void finish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long durationMillis;
    private long startTime;
    private boolean finished;
    private TimerFinishCallBack callback;

    public TimerCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Starts counting down from the given number of seconds.
     */
    public void setDuration(int seconds) {
        durationMillis = Math.max(0, seconds) * 1000L;
        startTime = SystemClock.uptimeMillis();
        finished = false;
        invalidate();
    }

    public void setCallback(TimerFinishCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float left = durationMillis <= 0 ? 0f : Math.max(0f, 1f - (float) elapsed / durationMillis);
        float stroke = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float x = (getWidth() - size) / 2f;
        float y = (getHeight() - size) / 2f;
        oval.set(x, y, x + size, y + size);
        canvas.drawArc(oval, -90, 360 * left, false, paint);
        if (left > 0f) {
            postInvalidateDelayed(100);
        } else if (!finished) {
            finished = true;
            if (callback != null) {
                callback.finish();
            }
        }
    }
}
