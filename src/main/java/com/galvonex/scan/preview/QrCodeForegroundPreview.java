package com.galvonex.scan.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.camera.ViewfinderView;

/**
 * The QR code scan frame over the camera preview: the screen dimmed outside a centred square,
 * corner marks on the square and a scan line moving down through it.
 */
public class QrCodeForegroundPreview extends ViewfinderView {
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF3CBAFF;
    private static final long FRAME_DELAY_MS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int lineOffset;

    public QrCodeForegroundPreview(Context context) {
        this(context, null);
    }

    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void computeFrame() {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        frame.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeFrame();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        int corner = frame.width() / 10;
        int thick = Math.max(4, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        if (frame.height() > 0) {
            lineOffset = (lineOffset + 6) % frame.height();
            int y = frame.top + lineOffset;
            canvas.drawRect(frame.left + thick, y, frame.right - thick, y + 3, paint);
            if (getVisibility() == VISIBLE) postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
