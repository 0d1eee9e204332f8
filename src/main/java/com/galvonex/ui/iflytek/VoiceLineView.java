/*
 * Custom view that animates voice input either as scrolling bars (style 1) or as a fan of twenty
 * sine-like curves over a horizontal line (any other style). setVolume raises a target amplitude
 * when input is loud enough; each animation step then moves amplitude toward that target and, once
 * it is reached, decays it back to a floor of 10. onDraw draws the current frame and then calls
 * refresh, which schedules the next frame, so the view keeps redrawing itself once shown.
 * Attributes read at construction pick the style and, depending on it, the bar or wave settings;
 * the wave paths exist only for the wave style.
 */
package com.galvonex.ui.iflytek;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceLineView
        extends View {

    private Paint linePaint;

    private int lineColor = Color.BLACK;

    private float lineThickness = 4F;

    private Paint curvePaint;

    private int curveColor = Color.BLACK;

    private int sensitivity = 4;

    private float maxVolume = 100.0F;

    /**
     * Advanced by 1.5 radians per wave step, shifting the sine curves each time.
     */
    private float wavePhase = 0.0F;

    /**
     * True from a loud setVolume until amplitude reaches targetAmplitude.
     */
    private boolean rising = false;

    private float waveScale = 1.0F;

    /**
     * Current swing; never below 10 after a step, and exactly 10 is drawn by the bar style as no
     * extra height.
     */
    private float amplitude = 10.0F;

    private int step = 1;

    private float targetAmplitude = 1.0F;

    /**
     * Grows by 6 per bar frame and is used as the canvas translation, so bars drift right.
     */
    private long scrollOffset = 50;

    private int style;

    private float barWidth = 25.0F;

    private float barGap = 5.0F;

    private List<Rect> rects;

    private float barHeight = 4F;

    /**
     * Time of the last wave step; 0 means no step has run yet.
     */
    private long lastFrameTime = 0;

    /**
     * Minimum milliseconds between wave steps; frames drawn sooner reuse the previous amplitude
     * and phase.
     */
    private int refreshInterval = 90;

    public VoiceLineView(Context context) {
        super(context);

        readAttributes(context, null);
    }

    private void drawLine(Canvas canvas) {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
        }

        canvas.save();
        // A strip lineThickness tall centered vertically, e.g. 98 to 102 on a 200 px tall view
        // with the default thickness 4.
        canvas.drawRect(0, getHeight() / 2 - lineThickness / 2, getWidth(),
                getHeight() / 2 + lineThickness / 2, linePaint);
        canvas.restore();
    }

    /**
     * Created only by readAttributes for the non-bar style; drawWaves relies on it being set.
     */
    List<Path> wavePaths = null;

    private void drawWaves(Canvas canvas) {
        advanceWaveAmplitude();

        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setColor(curveColor);
            curvePaint.setAntiAlias(true);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setStrokeWidth(2);
        }

        canvas.save();
        int centerY = getHeight() / 2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
        }

        for (float x = getWidth() - 1; x >= 0; x -= step) {
            // Equals 4·amplitude·(x/w)·(1 - x/w): zero at both edges and exactly amplitude at the
            // center, e.g. amplitude 10 on a 400 px view gives 7.5 at x = 100.
            waveScale = amplitude * 4 * x / getWidth() - amplitude * 4 * x
                    * x
                    / getWidth() / getWidth();

            for (int i = 1; i <= wavePaths.size(); i++) {
                // Each path is phase-shifted by 1.22^i degrees and scaled by (2i - 15)/n, so with
                // 20 paths the first is flipped at 13/20 of y and the last reaches 25/20 of y.
                float y = waveScale * (float) Math.sin((x - Math.pow(1.22, i))
                        * Math.PI / 180 - wavePhase);
                wavePaths.get(i - 1).lineTo(x, i * 2 * y / wavePaths.size()
                        - y * 15 / wavePaths.size() + centerY);
            }
        }

        for (int i = 0; i < wavePaths.size(); i++) {
            // The last path is opaque; others fade with index as i·130/n, so path 0 has alpha 0
            // and is not drawn.
            if (i == wavePaths.size() - 1) {
                curvePaint.setAlpha(255);
            }
            else {
                curvePaint.setAlpha(i * 130 / wavePaths.size());
            }

            if (curvePaint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), curvePaint);
            }
        }

        canvas.restore();
    }

    private void drawBars(Canvas canvas) {
        if (curvePaint == null) {
            curvePaint = new Paint();
            curvePaint.setColor(curveColor);
            curvePaint.setAntiAlias(true);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setStrokeWidth(2);
        }

        if (rects == null) {
            rects = new LinkedList<Rect>();
        }
        // Bar pitch as an int, 30 with the defaults; since the offset grows by 6, the modulo test
        // passes on one frame in five, adding one bar per 30 px of scroll.
        int ths = (int) (barGap + barWidth);
        if (scrollOffset % ths < 6) {
            // After the translation the left edge lands just off screen at -barWidth - 10 + offset
            // % pitch; height is barHeight plus amplitude, except at the floor of 10 where the bar
            // is just barHeight.
            Rect rect = new Rect((int) (-barWidth - 10 - scrollOffset + scrollOffset
                    % ths),
                    (int) (getHeight() / 2 - barHeight
                            / 2f - (amplitude == 10 ? 0 : amplitude / 2)),
                    (int) (-10 - scrollOffset + scrollOffset % ths),
                    (int) (getHeight() / 2 + barHeight
                            / 2f
                            + (amplitude == 10 ? 0 : amplitude / 2)));
            // Keeps about one screen's width of bars plus two, dropping the oldest from the front.
            if (rects.size() > getWidth() / (barGap + barWidth) + 2) {
                rects.remove(0);
            }
            rects.add(rect);
        }

        // Translating by the growing offset shifts all stored bars right without rewriting them.
        canvas.translate(scrollOffset, 0);
        for (int i = rects.size() - 1; i >= 0; i--) {
            canvas.drawRect(rects.get(i), curvePaint);
        }

        advanceScroll();
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.voiceView);
        // Attributes are read by index into the styleable array; style 1 selects bars and any
        // other value selects waves.
        style = arr.getInt(9, 0);

        curveColor = arr.getColor(10,
                Color.BLACK);
        maxVolume = arr.getFloat(2, 100);
        sensitivity = arr.getInt(8, 4);

        if (style == 1) {
            barWidth = arr.getDimension(7, 25);
            barGap = arr.getDimension(6, 5);
            barHeight = arr.getDimension(5, 4);
        }
        else {
            lineColor = arr.getColor(3,
                    Color.BLACK);
            lineThickness = arr.getDimension(4,
                    4F);
            refreshInterval = arr.getInt(1,
                    90);
            step = arr.getInt(0, 1);

            // Twenty paths are created, and drawWaves draws one curve per path.
            int count = 20;
            wavePaths = new ArrayList<Path>(count);
            for (int i = 0; i < count; i++) {
                wavePaths.add(new Path());
            }
        }

        arr.recycle();
    }

    private void advanceWaveAmplitude() {
        // The first step runs at once; later steps only after refreshInterval ms (90 by default),
        // otherwise the method returns with nothing changed.
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
            wavePhase += 1.5;
        }
        else {
            if (System.currentTimeMillis() - lastFrameTime > refreshInterval) {
                lastFrameTime = System.currentTimeMillis();
                wavePhase += 1.5;
            }
            else {
                return;
            }
        }

        // Rise by height/30 per step (integer division, e.g. 10 on a 300 px view) until the target
        // is reached, then decay: clamp to 10 at or below 10, drop by height/60 when under
        // height/30, else by height/30.
        if (amplitude < targetAmplitude && rising) {
            amplitude = amplitude + getHeight() / 30;
        }
        else {
            rising = false;
            if (amplitude <= 10) {
                amplitude = 10;
            }
            else {
                if (amplitude < getHeight() / 30) {
                    amplitude = amplitude - getHeight() / 60;
                }
                else {
                    amplitude = amplitude - getHeight() / 30;
                }
            }
        }
    }

    /**
     * Same amplitude rule as advanceWaveAmplitude, but run on every bar frame with no time
     * throttle.
     */
    private void advanceScroll() {
        scrollOffset += 6;

        if (amplitude < targetAmplitude && rising) {
            amplitude = amplitude + getHeight() / 30;
        }
        else {
            rising = false;
            if (amplitude <= 10) {
                amplitude = 10;
            } else {
                if (amplitude < getHeight() / 30) {
                    amplitude = amplitude - getHeight() / 60;
                }
                else {
                    amplitude = amplitude - getHeight() / 30;
                }
            }
        }
    }

    public void refresh() {
        if (style == 1) {
            // Bars are redrawn every 30 ms; waves invalidate at once and are paced by the throttle
            // in advanceWaveAmplitude.
            postInvalidateDelayed(30);
        }
        else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (style == 1) {
            drawBars(canvas);
        }
        else {
            drawLine(canvas);
            drawWaves(canvas);
        }

        // Scheduling the next frame from onDraw keeps the animation running for as long as the
        // view is drawn.
        refresh();
    }

    public void setVolume(int volume) {
        // Only volumes above maxVolume·sensitivity/25 start a rise, 16 with the defaults; quieter
        // readings leave the current rise or decay alone. The target is height·volume/2/maxVolume
        // with the product divided as integers first, e.g. 200 px and 40 give 40.
        if (volume > maxVolume * sensitivity / 25f) {
            rising = true;
            targetAmplitude = getHeight() * volume / 2 / maxVolume;
        }
    }
}
