package com.melvenix.android.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The business-card scan frame over the camera preview: a card-shaped window (85.6 x 54 like a
 * card, 80% of the width) centred in the space left between the title bar and the bottom bar
 * (setMerger), the rest darkened. startScanAnimation runs a scan line down the window once and then
 * tells the listener; setResultBitmap shows the taken picture inside the window meanwhile.
 */
public class CardViewfinderView extends View {

    public interface ScanEndListener {
        void onScanEnd();
    }

    private static final float CARD_RATIO = 85.6f / 54f;
    private static final float WIDTH_PERCENT = 0.8f;
    private static final long SCAN_DURATION = 1500;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private int topMerger;
    private int bottomMerger;
    private Bitmap resultBitmap;
    private float scanLineY = -1;
    private ValueAnimator scanAnimator;

    public CardViewfinderView(Context context) {
        this(context, null);
    }

    public CardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFF3CBAFF);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The heights taken by the title bar (top) and the bottom bar, which the window stays out of. */
    public void setMerger(int top, int bottom) {
        this.topMerger = top;
        this.bottomMerger = bottom;
        refresh();
    }

    /** Clears the last result and works the window out again for the current size. */
    public void refresh() {
        resultBitmap = null;
        scanLineY = -1;
        computeCropRect(getWidth(), getHeight());
        invalidate();
    }

    public RectF getCropRect() {
        if (cropRect.isEmpty()) {
            computeCropRect(getWidth(), getHeight());
        }
        return cropRect;
    }

    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        invalidate();
    }

    public void startScanAnimation(final ScanEndListener listener) {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        final RectF rect = getCropRect();
        scanAnimator = ValueAnimator.ofFloat(rect.top, rect.bottom);
        scanAnimator.setDuration(SCAN_DURATION);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanLineY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanLineY = -1;
                invalidate();
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });
        scanAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeCropRect(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void computeCropRect(int width, int height) {
        if (width <= 0 || height <= 0) {
            cropRect.setEmpty();
            return;
        }
        float rectWidth = width * WIDTH_PERCENT;
        float rectHeight = rectWidth / CARD_RATIO;
        float left = (width - rectWidth) / 2f;
        float centerY = topMerger + (height - topMerger - bottomMerger) / 2f;
        cropRect.set(left, centerY - rectHeight / 2f, left + rectWidth, centerY + rectHeight / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getCropRect();
        if (rect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, rect.top, maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, maskPaint);
        canvas.drawRect(0, rect.bottom, width, height, maskPaint);
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            canvas.drawBitmap(resultBitmap, null, rect, null);
        }
        canvas.drawRect(rect, framePaint);
        if (scanLineY >= rect.top && scanLineY <= rect.bottom) {
            canvas.drawLine(rect.left, scanLineY, rect.right, scanLineY, linePaint);
        }
    }
}
