package com.galvonex.common.ui.siriwave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The voice input wave: sine curves whose height follows the voice's loudness. The method names
 * are the ones its callers use: a = size, e = listen, c = loudness, d = speech ended, g = stop.
 */
public class SiriWaveView extends View {
    private static final int[] ALPHAS = {255, 160, 100};
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = 0.1f;
    private float targetAmplitude = 0.1f;
    private float phase;
    private boolean running;
    private int fixedHeight;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            phase -= 0.15f;
            amplitude += (targetAmplitude - amplitude) * 0.2f;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SiriWaveView(Context context) {
        this(context, null);
    }

    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(0xFF3CBAFF);
    }

    /** Sizes the wave to the given height in dp. */
    public void a(DisplayMetrics metrics, int heightDp) {
        fixedHeight = Math.round(heightDp * metrics.density);
        requestLayout();
    }

    /** Starts the wave, low until a voice comes. */
    public void e() {
        targetAmplitude = 0.1f;
        if (!running) {
            running = true;
            post(frame);
        }
    }

    /** The voice's loudness, 0.1 to 1. */
    public void c(float level) {
        targetAmplitude = Math.max(0.1f, Math.min(1f, level));
    }

    /** Speech ended: the wave calms down while the result is awaited. */
    public void d() {
        targetAmplitude = 0.05f;
    }

    /** Stops the wave. */
    public void g() {
        running = false;
        removeCallbacks(frame);
        amplitude = targetAmplitude = 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fixedHeight > 0) setMeasuredDimension(getMeasuredWidth(), fixedHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        float maxHeight = getHeight() / 2f - 4;
        for (int wave = 0; wave < ALPHAS.length; wave++) {
            float scale = amplitude * (1f - wave * 0.3f);
            paint.setAlpha(ALPHAS[wave]);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                float t = (float) x / Math.max(1, width);
                float attenuation = (float) Math.pow(4 * t * (1 - t), 2);
                float y = mid + (float) (Math.sin(t * Math.PI * 4 + phase + wave) * maxHeight * scale * attenuation);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
