/*
 * Draws a white ring with a white pie-shaped wedge inside it, starting at 12 o'clock. setProgerss
 * sets the wedge from a percentage, while startLooping runs an animation that grows the wedge from
 * 0 to 360 degrees over 2000 ms and restarts itself at the end. The looping flag only decides
 * whether the wedge's middle is cut out. Drawing uses the measured width for both axes, so the
 * view is expected to be square.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class LoadingCircleView extends View {
    private Paint arcPaint;
    private Paint clearPaint;
    private Paint fillPaint;
    /**
     * -90 degrees is 12 o'clock in Canvas angles, so the wedge grows clockwise from the top.
     */
    private float startAngle = -90;
    private float sweepAngle = 0;
    private int ringWidth = 0;
    private boolean looping = false;
    private CircleAnimation circleAnimation;
    private int duration = 2000;

    public LoadingCircleView(Context context) {
        super(context);
        initPaints();
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // The animation is created here so startLooping always has one to start.
        circleAnimation = new CircleAnimation();
        circleAnimation.setDuration(duration);
        ringWidth = dpToPx(getContext(), 3);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        clearPaint = new Paint();
        // CLEAR mode erases pixels instead of painting, which is how the ring and the wedge get
        // hollow centers.
        clearPaint.setAlpha(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.WHITE);
    }

    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Clears any running animation before starting again, so repeated calls restart from zero
     * rather than stacking.
     */
    public void startLooping(boolean loop) {
        this.looping = loop;
        if (circleAnimation != null) {
            clearAnimation();
        }
        startAnimation(circleAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制白色圆
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, fillPaint);
        //清除内部圆，留下白色圆环
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2 - ringWidth / 2, clearPaint);
        // The wedge's bounds are inset by ringWidth on every side, leaving a gap between wedge and
        // ring. For example, width 60 and ringWidth 9 give bounds 9 to 51.
        float left = ringWidth;
        float right = getMeasuredWidth() - ringWidth;
        float top = ringWidth;
        float bottom = getMeasuredWidth() - ringWidth;
        //绘制进度扇形
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, true, arcPaint);

        // Without looping, the middle of the wedge is erased to radius width/2 minus 2 ×
        // ringWidth. With width 60 and ringWidth 9 that radius is 12, leaving a band of the wedge
        // from radius 12 to 21.
        if (!looping) {
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2 - ringWidth * 2, clearPaint);
        }
    }

    public void setProgerss(int progerss, boolean loop) {
        this.looping = loop;
        // Progress is a percentage: 25 maps to 90 degrees and 100 to a full 360.
        this.sweepAngle = (float) (progerss * 3.6);
        invalidate();
    }

    private class CircleAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end, the sweep follows interpolated time, e.g. 0.5 gives 180 degrees.
            if (interpolatedTime < 1.0f) {
                sweepAngle = (360.0f * interpolatedTime);
                invalidate();
            } else {
                // At the end the animation restarts itself through startLooping, so once started
                // it keeps cycling.
                startLooping(looping);
            }
        }
    }
}
