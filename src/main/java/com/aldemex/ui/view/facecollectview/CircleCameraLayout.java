package com.aldemex.ui.view.facecollectview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows a CameraPreview cut to a circle (the face frame of the face collection screen).
 */
public class CircleCameraLayout extends FrameLayout {

    private static final long CHECK_DELAY = 500L;

    private final Path clipPath = new Path();
    private CameraPreview cameraPreview;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (cameraPreview != null && !cameraPreview.isCameraOpened()) {
                cameraPreview.openCamera();
            }
        }
    };

    public CircleCameraLayout(Context context) {
        this(context, null);
    }

    public CircleCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setCameraPreview(CameraPreview preview) {
        this.cameraPreview = preview;
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Checks a little later that the camera is open, and opens it if not (e.g. after a permission grant). */
    public void scheduleCheck() {
        removeCallbacks(checkTask);
        postDelayed(checkTask, CHECK_DELAY);
    }

    /** Drops a pending camera check (the screen is going away). */
    public void cancelTimer() {
        removeCallbacks(checkTask);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(checkTask);
    }
}
