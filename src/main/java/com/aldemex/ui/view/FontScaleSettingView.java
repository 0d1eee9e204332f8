/*
 * Draws a six-step font-size scale and lets the user pick a step by touch. The scale is a row of
 * six vertical ticks spaced evenly across the width, with a horizontal bar through them, three
 * text labels, and a filled circle over the tick whose entry in AppConfig.zoomScales equals
 * currentFontScale. A touch down or move snaps to the nearest tick, stores its scale, notifies the
 * listener and redraws. setCurrentFontScale sets the scale from code without notifying. Drawing
 * and hit testing share the same 100 px left offset and (width - 100) / 6 spacing, so changing one
 * requires changing the other.
 */
package com.aldemex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melvenix.android.config.AppConfig;
import com.galvonex.logsdk.SyncLog;

public class FontScaleSettingView extends ViewGroup {
    private Paint linePaint;
    private Paint labelPaint;
    private int textColor = Color.BLACK;
    private int selectedColor = Color.parseColor("#38acff");
    /**
     * onDraw and onTouchEvent both index this array from 0 to 5, so it must hold at least six
     * entries.
     */
    private final float[] fontScales = AppConfig.zoomScales;
    /**
     * Compared with fontScales by exact float equality; a value that equals no entry leaves the
     * circle at the first tick.
     */
    private float currentFontScale = 1.0f;
    private int baseTextSize = 30;
    private OnFontScaleChangeListener fontScaleListener;

    public FontScaleSettingView(Context context) {
        this(context, null);
    }

    public FontScaleSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FontScaleSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw unless told it draws; this one has no background of its own.
        setWillNotDraw(false);
        initPaints();
    }

    /**
     * Empty because the view adds and positions no children; everything is drawn on its own
     * canvas.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    private void initPaints() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setTextSize(baseTextSize);
        linePaint.setColor(textColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(baseTextSize);
        labelPaint.setColor(selectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw vertical lines and markers
        float startX = 100; // Start x for the first line
        // This is the gap between ticks: for a width of 700, (700 - 100) / 6 = 100, so ticks sit
        // at x = 100, 200, ... 600.
        float endX = (getWidth() - 100) / 6.0f; // Width between markers
        float lineTop = 100; // Top y of the vertical lines
        float lineLength = 50; // Length of the vertical lines
        float selectedX = startX; // x of the marker for the current scale
        for (int i = 0; i < 6; i++) {
            // Draw marker lines
            linePaint.setTextSize(baseTextSize + i * 5);
            float x = endX * i + startX;
            float[] pts = {
                    x, lineTop,
                    x, lineTop + lineLength
            };
            canvas.drawLines(pts, linePaint);
            if (fontScales[i] == currentFontScale) {
                selectedX = x;
                SyncLog.info("currentFontScale", "" + currentFontScale);
            }
        }
        // Horizontal bar at y = 125, the middle of the ticks that run from 100 to 150, ending 160
        // px before the right edge (x = 540 at width 700).
        float[] pts = {
                startX, lineTop + 25,
                getWidth() - 100 - 60,
                lineTop + 25
        };
        canvas.drawLines(pts, linePaint);
        labelPaint.setTextSize(baseTextSize);
        // Labels are right-aligned and drawn at baseline y = 60 (startX - 40), above the ticks;
        // their sizes grow from 30 to 40 to 55 across the first, second and last tick.
        canvas.drawText("A", 110, startX - 40, labelPaint);

        labelPaint.setTextSize(baseTextSize + 10);
        canvas.drawText("标准", endX * 1 + 140, startX - 40, labelPaint);
        labelPaint.setTextSize(baseTextSize + 25);

        canvas.drawText("A", endX * 5 + 110, startX - 40, labelPaint);
        labelPaint.setTextSize(baseTextSize);
        // The selection marker is a circle of radius 50, centered on the chosen tick at the bar's
        // height and filled with selectedColor.
        canvas.drawCircle(selectedX, lineTop + 25, 50, labelPaint);
    }

    /**
     * Holds the x of the last down or move event.
     */
    float touchX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float startX = 100; // Start x for the first line

                touchX = event.getX();
                float touchY = event.getY();
                SyncLog.info("onTouchEvent", touchX + ":" + touchX);
                // Determine which line the touch is closest to
                int width = getWidth();
                for (int i = 0; i < 6; i++) {
                    float x = (width - 100) / 6.0f * i;
                    // A touch picks tick i when it lies within half a gap of it: at width 700,
                    // touchX 240 gives |240 - 100 - 100| = 40 < 50, so index 1; touchX 40 is 60
                    // from the first tick and matches nothing.
                    if (Math.abs(touchX - startX - x) < (width - 100) / 6.0f / 2.0f) {
                        float newFontScale = fontScales[i];
                        if (newFontScale != currentFontScale) {
                            // Update the font scale only if it has changed
                            currentFontScale = newFontScale;
                            if (fontScaleListener != null) {
                                // The listener runs before the redraw is posted and only on an
                                // actual change, so repeated move events over the same tick fire
                                // it once.
                                fontScaleListener.onFontScaleChanged(newFontScale);
                            }
                            SyncLog.info("currentFontScale", "" + currentFontScale);
                            postInvalidate();
                        }
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        // Returning true for every action keeps the view receiving the move events of a gesture it
        // started.
        return true;
    }

    public void setCurrentFontScale(float currentFontScale) {
        this.currentFontScale = currentFontScale;
        // Unlike a change made by touch, this does not call the listener.
        invalidate();

    }

    public void setOnFontScaleTouchListener(OnFontScaleChangeListener listener) {
        this.fontScaleListener = listener;
    }

    public interface OnFontScaleChangeListener {
        void onFontScaleChanged(float fontScale);
    }
}
