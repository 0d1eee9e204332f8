// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves:
// shows the image fitted to the view. In DOODLE mode the finger draws lines in the pen colour, in
// MOSAIC mode it paints the image coarse-pixelled, in CLIP mode it drags the crop frame (and the
// image may be turned by quarter turns); text stickers are laid over the middle. saveBitmap gives
// the result at the image's own size.
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.core.IMGText;

public class IMGView extends View {

    private static final int MOSAIC_BLOCK = 24;

    private Bitmap mImage;
    private Bitmap mMosaicImage;
    private IMGMode mMode = IMGMode.NONE;
    private int mPenColor = Color.RED;
    private final List<Stroke> mDoodles = new ArrayList<Stroke>();
    private final List<Stroke> mMosaics = new ArrayList<Stroke>();
    private final List<IMGText> mStickers = new ArrayList<IMGText>();
    private Stroke mCurrent;
    private final RectF mClipFrame = new RectF();
    private int mRotate;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        mMosaicImage = null;
        mDoodles.clear();
        mMosaics.clear();
        mStickers.clear();
        resetClip();
        invalidate();
    }

    public IMGMode getMode() {
        return mMode;
    }

    public void setMode(IMGMode mode) {
        mMode = mode == null ? IMGMode.NONE : mode;
        invalidate();
    }

    public void setPenColor(int color) {
        mPenColor = color;
    }

    public void undoDoodle() {
        if (!mDoodles.isEmpty()) {
            mDoodles.remove(mDoodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mMosaics.isEmpty()) {
            mMosaics.remove(mMosaics.size() - 1);
            invalidate();
        }
    }

    public void addStickerText(IMGText text) {
        if (text != null && !text.isEmpty()) {
            mStickers.add(text);
            invalidate();
        }
    }

    /** Leaves clip mode, dropping the frame and turns made in it. */
    public void cancelClip() {
        resetClip();
        setMode(IMGMode.NONE);
    }

    /** Crops (and turns) the image as the frame shows, keeping what was drawn on it. */
    public void doneClip() {
        if (mImage != null) {
            Bitmap drawn = render(false);
            Matrix turn = new Matrix();
            turn.postRotate(mRotate);
            int left = (int) Math.max(0, mClipFrame.left);
            int top = (int) Math.max(0, mClipFrame.top);
            int width = (int) Math.min(drawn.getWidth() - left, mClipFrame.width());
            int height = (int) Math.min(drawn.getHeight() - top, mClipFrame.height());
            if (width > 0 && height > 0) {
                mImage = Bitmap.createBitmap(drawn, left, top, width, height, turn, true);
                mMosaicImage = null;
                mDoodles.clear();
                mMosaics.clear();
                mStickers.clear();
            }
        }
        resetClip();
        setMode(IMGMode.NONE);
    }

    /** The frame back to the whole image, unturned. */
    public void resetClip() {
        mRotate = 0;
        if (mImage != null) {
            mClipFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
        } else {
            mClipFrame.setEmpty();
        }
        invalidate();
    }

    /** Turns the image a quarter turn clockwise (applied by doneClip). */
    public void doRotate() {
        mRotate = (mRotate + 90) % 360;
        invalidate();
    }

    /** The image with everything drawn on it, at the image's size. */
    public Bitmap saveBitmap() {
        return mImage == null ? null : render(true);
    }

    private Bitmap render(boolean stickers) {
        Bitmap out = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        drawContent(canvas, stickers);
        return out;
    }

    private Bitmap mosaicImage() {
        if (mMosaicImage == null && mImage != null) {
            int w = Math.max(1, mImage.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, mImage.getHeight() / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(mImage, w, h, false);
            mMosaicImage = Bitmap.createScaledBitmap(small, mImage.getWidth(), mImage.getHeight(), false);
        }
        return mMosaicImage;
    }

    /** Draws in image coordinates. */
    private void drawContent(Canvas canvas, boolean stickers) {
        canvas.drawBitmap(mImage, 0, 0, null);
        if (!mMosaics.isEmpty()) {
            Paint mosaic = new Paint(Paint.ANTI_ALIAS_FLAG);
            mosaic.setStyle(Paint.Style.STROKE);
            mosaic.setStrokeCap(Paint.Cap.ROUND);
            mosaic.setStrokeJoin(Paint.Join.ROUND);
            mosaic.setStrokeWidth(Math.max(mImage.getWidth(), mImage.getHeight()) / 15f);
            mosaic.setShader(new BitmapShader(mosaicImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            for (Stroke s : mMosaics) {
                canvas.drawPath(s.path, mosaic);
            }
        }
        Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
        pen.setStrokeWidth(Math.max(mImage.getWidth(), mImage.getHeight()) / 120f);
        for (Stroke s : mDoodles) {
            pen.setColor(s.color);
            canvas.drawPath(s.path, pen);
        }
        if (stickers) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(Math.max(mImage.getWidth(), mImage.getHeight()) / 20f);
            for (int i = 0; i < mStickers.size(); i++) {
                IMGText sticker = mStickers.get(i);
                text.setColor(sticker.getColor());
                canvas.drawText(sticker.getText(), mImage.getWidth() / 2f,
                        mImage.getHeight() / 2f + i * text.getTextSize() * 1.5f, text);
            }
        }
    }

    private void updateMatrix() {
        mMatrix.reset();
        if (mImage == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mMatrix.postRotate(mRotate, getWidth() / 2f, getHeight() / 2f);
        mMatrix.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas, true);
        if (mCurrent != null && mMode == IMGMode.DOODLE) {
            Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(Math.max(mImage.getWidth(), mImage.getHeight()) / 120f);
            pen.setColor(mCurrent.color);
            canvas.drawPath(mCurrent.path, pen);
        }
        if (mMode == IMGMode.CLIP) {
            canvas.drawRect(mClipFrame, mFramePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null || mMode == IMGMode.NONE) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        mInverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = p[0];
                mDownY = p[1];
                if (mMode != IMGMode.CLIP) {
                    mCurrent = new Stroke(mMode == IMGMode.DOODLE ? mPenColor : 0);
                    mCurrent.path.moveTo(p[0], p[1]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == IMGMode.CLIP) {
                    mClipFrame.set(Math.max(0, Math.min(mDownX, p[0])), Math.max(0, Math.min(mDownY, p[1])),
                            Math.min(mImage.getWidth(), Math.max(mDownX, p[0])),
                            Math.min(mImage.getHeight(), Math.max(mDownY, p[1])));
                } else if (mCurrent != null) {
                    mCurrent.path.lineTo(p[0], p[1]);
                    if (mMode == IMGMode.MOSAIC && !mMosaics.contains(mCurrent)) {
                        mMosaics.add(mCurrent);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null && mMode == IMGMode.DOODLE) {
                    mDoodles.add(mCurrent);
                }
                mCurrent = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static final class Stroke {
        final Path path = new Path();
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }
}
