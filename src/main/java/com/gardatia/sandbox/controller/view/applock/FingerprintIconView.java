/*
 * Draws a fingerprint-like icon from ten stroked arcs. onSizeChanged derives a grid unit of one
 * twenty-second of the shorter side and an anchor at half the width and three fifths of the
 * height. It then sizes every arc rectangle from those values, and onDraw only strokes the
 * rectangles. setLineColor and setLineWidth change the paint or the stored width ratio and request
 * a redraw.
 */
package com.gardatia.sandbox.controller.view.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FingerprintIconView extends View {
    private Paint mPaint;
    /**
     * Bounds of the ten arcs; they stay empty until the first onSizeChanged, so nothing is drawn
     * before layout.
     */
    private RectF mInnerArcRect1;
    private RectF mInnerArcRect2;
    private RectF mInnerArcRect3;
    private RectF mInnerArcRect4;
    private RectF mInnerArcRect5;
    private RectF mInnerArcRect6;
    private RectF mInnerArcRect7;
    private RectF mInnerArcRect8;
    private RectF mInnerArcRect9;
    private RectF mInnerArcRect10;
    private int mActualSize;
    private int mDefaultSize;
    /**
     * Grid unit in pixels, always a whole number because it comes from integer division.
     */
    private float mLineUnit;
    private int mLineColor;
    /**
     * The stroke width is mLineUnit times this ratio.
     */
    private float mLineWidthRatio;
    private int mCenterX;
    private int mCenterY;

    public FingerprintIconView(Context context) {
        this(context, null);
    }

    public FingerprintIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        mLineColor = 0xff298CDE;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Outlines only, with round ends so each arc tip is rounded.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(mLineColor);
        mLineWidthRatio = 0.8f;

        mInnerArcRect1 = new RectF();
        mInnerArcRect2 = new RectF();
        mInnerArcRect3 = new RectF();
        mInnerArcRect4 = new RectF();
        mInnerArcRect5 = new RectF();
        mInnerArcRect6 = new RectF();
        mInnerArcRect7 = new RectF();
        mInnerArcRect8 = new RectF();
        mInnerArcRect9 = new RectF();
        mInnerArcRect10 = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Angles are in degrees, with 0 at three o'clock and increasing clockwise; useCenter false
        // draws only the curve. So a start of -180 with a sweep of 180 traces the top half of the
        // smallest circle.
        canvas.drawArc(mInnerArcRect1, -180f, 180f, false, mPaint);
        canvas.drawArc(mInnerArcRect2, 90f, 90f, false, mPaint);
        canvas.drawArc(mInnerArcRect3, 105f, 75f, false, mPaint);
        canvas.drawArc(mInnerArcRect4, 0f, 180f, false, mPaint);
        canvas.drawArc(mInnerArcRect5, 180f, 180f, false, mPaint);
        canvas.drawArc(mInnerArcRect6, 180f, 180f, false, mPaint);
        canvas.drawArc(mInnerArcRect7, 135f, 45f, false, mPaint);
        canvas.drawArc(mInnerArcRect8, 160f, 20f, false, mPaint);
        canvas.drawArc(mInnerArcRect9, 220f, 100f, false, mPaint);
        canvas.drawArc(mInnerArcRect10, 250f, 40f, false, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 220 and h 300 give a size of 220, a unit of 10, an anchor at (110, 180)
        // because h / 5 is 60 before the multiply by 3, and a stroke of 8. A shorter side below 22
        // gives a unit of 0 and collapses every arc.
        mDefaultSize = mActualSize = w < h ? w : h;
        int UNIT = mDefaultSize / 22;
        mCenterX = w / 2;
        mCenterY = h / 5 * 3;
        mLineUnit = UNIT;
        // A ratio of 0 falls back to 0.8; setLineWidth cannot produce 0, since its smallest ratio
        // is 0.1.
        mPaint.setStrokeWidth(mLineWidthRatio == 0 ? mLineUnit * 0.8f : mLineUnit * mLineWidthRatio);
        // Rectangles 1, 5, 6, 9 and 10 are circles centred on the anchor. Rectangles 2, 3, 4, 7
        // and 8 are circles sharing a centre 4 units to its right; for example, the second spans 0
        // to 8 units across, giving a radius of 4.
        mInnerArcRect1.set(mCenterX - 2 * mLineUnit, mCenterY - 2 * mLineUnit, mCenterX + 2 * mLineUnit, mCenterY + 2 * mLineUnit);
        mInnerArcRect2.set(mCenterX, mCenterY - 4 * mLineUnit, mCenterX + 8 * mLineUnit, mCenterY + 4 * mLineUnit);
        mInnerArcRect3.set(mCenterX - 2 * mLineUnit, mCenterY - 6 * mLineUnit, mCenterX + 10 * mLineUnit, mCenterY + 6 * mLineUnit);
        mInnerArcRect4.set(mCenterX + 2 * mLineUnit, mCenterY - 2 * mLineUnit, mCenterX + 6 * mLineUnit, mCenterY + 2 * mLineUnit);
        mInnerArcRect5.set(mCenterX - 6 * mLineUnit, mCenterY - 6 * mLineUnit, mCenterX + 6 * mLineUnit, mCenterY + 6 * mLineUnit);
        mInnerArcRect6.set(mCenterX - 4 * mLineUnit, mCenterY - 4 * mLineUnit, mCenterX + 4 * mLineUnit, mCenterY + 4 * mLineUnit);
        mInnerArcRect7.set(mCenterX - 4 * mLineUnit, mCenterY - 8 * mLineUnit, mCenterX + 12 * mLineUnit, mCenterY + 8 * mLineUnit);
        mInnerArcRect8.set(mCenterX - 6 * mLineUnit, mCenterY - 10 * mLineUnit, mCenterX + 14 * mLineUnit, mCenterY + 10 * mLineUnit);
        mInnerArcRect9.set(mCenterX - 8f * mLineUnit, mCenterY - 8f * mLineUnit, mCenterX + 8f * mLineUnit, mCenterY + 8f * mLineUnit);
        mInnerArcRect10.set(mCenterX - 10f * mLineUnit, mCenterY - 10f * mLineUnit, mCenterX + 10f * mLineUnit, mCenterY + 10f * mLineUnit);
    }

    public void setLineColor(int color) {
        // 0 is ignored, and this call does not update mLineColor.
        if (color == 0) {
            return;
        }
        mPaint.setColor(color);
        invalidate();
    }

    public void setLineWidth(float width) {
        if (width < 1f) {
            width = 1f;
        } else if (width > 15f) {
            width = 15f;
        }
        // Example: width 5 gives a ratio of 0.5, a stroke of half a unit. The ratio reaches the
        // paint in onSizeChanged.
        mLineWidthRatio = width / 10f;
        invalidate();
    }
}
