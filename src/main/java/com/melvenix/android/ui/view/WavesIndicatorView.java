/*
 * A View that draws a ScaleCircleIndicator controller with a single filled, anti-aliased paint.
 * The controller is rebuilt whenever the wave count or duration changes. Its animation starts at
 * the first layout, follows changes of visibility, and is cancelled when the view is detached.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wang.avi.R;
import com.wang.avi.indicator.BaseIndicatorController;

/**
 * Waves loading indicator view.
 *
 */
public class WavesIndicatorView extends View {

    int color;
    Paint paint;

    /**
     * False until the first onLayout. Before then, resetIndicator creates a controller without
     * starting it.
     */
    private boolean laidOut;
    private int waveCount = 3;
    private long duration = 1000;


    BaseIndicatorController indicatorController;

    public WavesIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    public WavesIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public WavesIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Cancels the old controller only after layout, since before then it was never started. It
     * then builds a new one from the current waveCount and duration and starts it if the view is
     * already laid out.
     */
    private void resetIndicator() {
        if (indicatorController != null && laidOut) {
            indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
        }
        indicatorController = new ScaleCircleIndicator(waveCount, duration);
        indicatorController.setTarget(this);
        if (laidOut) {
            startIndicator();
        }
    }

    private int toPx(int dp) {
        // Density is cut to an int before multiplying, so at density 1.5 toPx(45) is 45, and at
        // density 2.75 it is 90.
        return (int) (getContext().getResources().getDisplayMetrics().density) * dp;
    }

    private void init(AttributeSet attrs, int defStyleAttr) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        // Reads index 1 of the styleable array and falls back to white.
        color = a.getColor(1, Color.WHITE);
        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        resetIndicator();
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the default at the spec size, and UNSPECIFIED uses
     * the default. For example, wrap_content with a 90 px default inside a 60 px limit gives 60.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int mMeasureSize = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            mMeasureSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            mMeasureSize = Math.min(mMeasureSize, specSize);
        } else {//unspecified
            mMeasureSize = defaultSize;
        }
        return mMeasureSize;
    }

    void startIndicator() {
        indicatorController.initAnimation();
    }

    void drawIndicator(Canvas canvas) {
        indicatorController.draw(canvas, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starts the animation only once; later layouts do not restart it.
        if (!laidOut) {
            laidOut = true;
            startIndicator();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(toPx(45), widthMeasureSpec);
        int height = measureSize(toPx(45), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void setVisibility(int v) {
        // Acts only on a real change. GONE or INVISIBLE ends the animation, and VISIBLE starts it.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
            } else {

                indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
            }
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Non-positive values become 300 ms; for example, setDuration(0) gives 300.
        if (duration <= 0) {
            this.duration = 300;
        }

        resetIndicator();
    }

    public void setWaveCount(int waveCount) {
        this.waveCount = waveCount;
        // Non-positive counts become 1.
        if (waveCount <= 0) {
            this.waveCount = 1;
        }
        resetIndicator();
    }

    /**
     * The controller is rebuilt three times, once by each setter and once more here.
     */
    public void setWaveCountAndDuration(int waveCount, long duration) {
        setWaveCount(waveCount);
        setDuration(duration);
        resetIndicator();
    }

    /**
     * Takes a color resource id, not a color value. The paint changes but no invalidate is
     * requested, so the new color shows on the next draw.
     */
    public void setIndicatorColor(int color) {
        this.color = getResources().getColor(color);
        if (paint != null) {
            paint.setColor(this.color);
        }
    }

}
