// Stand-in for LargeImageView (com.shizhefei.view.largeimage), which no registry here serves:
// shows an image fitted to the view's width, read at the sample size that width needs, and lets
// it be scrolled and zoomed (pinch, or double tap between 1x and 2x).
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends View {

    private static final float MAX_SCALE = 4f;

    private BitmapDecoderFactory factory;
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private float scale = 1f;
    private final Rect dst = new Rect();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(clampX(getScrollX() + (int) distanceX), clampY(getScrollY() + (int) distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        0, Math.max(0, contentWidth() - getWidth()), 0, Math.max(0, contentHeight() - getHeight()));
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(scale < 2f ? 2f : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(BitmapDecoderFactory factory) {
        this.factory = factory;
        int[] info = factory.getImageInfo();
        imageWidth = info[0];
        imageHeight = info[1];
        bitmap = null;
        scale = 1f;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        this.factory = null;
        this.bitmap = bitmap;
        imageWidth = bitmap == null ? 0 : bitmap.getWidth();
        imageHeight = bitmap == null ? 0 : bitmap.getHeight();
        scale = 1f;
        scrollTo(0, 0);
        invalidate();
    }

    /** True once an image is set and its size known. */
    public boolean hasLoad() {
        return imageWidth > 0 && imageHeight > 0;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float ratio = newScale / scale;
        scale = newScale;
        int x = (int) ((getScrollX() + focusX) * ratio - focusX);
        int y = (int) ((getScrollY() + focusY) * ratio - focusY);
        scrollTo(clampX(x), clampY(y));
        invalidate();
    }

    private int contentWidth() {
        return (int) (getWidth() * scale);
    }

    private int contentHeight() {
        return imageWidth == 0 ? 0 : (int) (1f * getWidth() * imageHeight / imageWidth * scale);
    }

    private int clampX(int x) {
        return Math.max(0, Math.min(x, contentWidth() - getWidth()));
    }

    private int clampY(int y) {
        return Math.max(0, Math.min(y, contentHeight() - getHeight()));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !hasLoad()) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasLoad() || getWidth() == 0) {
            return;
        }
        if (bitmap == null && factory != null) {
            bitmap = decode(getWidth() * 2);
        }
        if (bitmap == null) {
            return;
        }
        int height = contentHeight();
        int top = height < getHeight() ? (getHeight() - height) / 2 : 0;
        dst.set(0, top, contentWidth(), top + height);
        canvas.drawBitmap(bitmap, null, dst, null);
    }

    /** Reads the whole image at the largest sample size that keeps it at least maxWidth wide. */
    private Bitmap decode(int maxWidth) {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = factory.made();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (imageWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
            return decoder.decodeRegion(new Rect(0, 0, imageWidth, imageHeight), options);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }
}
