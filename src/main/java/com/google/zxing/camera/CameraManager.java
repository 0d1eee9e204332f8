package com.google.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scan camera (android.hardware.Camera): opens it on a preview surface, keeps the framing
 * rectangle (the centred square the user aims at), hands single preview frames to a decode handler,
 * drives the torch and auto focus, and takes pictures for card capture.
 */
public final class CameraManager {

    private static CameraManager current;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final Handler focusHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private boolean previewing;
    private boolean torchOn;
    private long autoFocusInterval;
    private Point screenResolution;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            if (camera == null || !previewing) {
                return;
            }
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        scheduleAutoFocus();
                    }
                });
            } catch (RuntimeException e) {
                scheduleAutoFocus();
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
        current = this;
    }

    /** The camera manager made last (the one of the scan screen showing now). */
    public static CameraManager get() {
        return current;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera and shows its preview on the given surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        if (isPortrait()) {
            theCamera.setDisplayOrientation(90);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = bestPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            try {
                theCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                // Keeps the camera's own preview size.
            }
        }
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        previewResolution = previewSize == null ? new Point(screenResolution)
                : new Point(previewSize.width, previewSize.height);
        framingRect = null;
        framingRectInPreview = null;
    }

    private Camera.Size bestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The camera's sizes are landscape; compare with the screen turned to landscape too.
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        int screenShort = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        focusHandler.removeCallbacks(focusTask);
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
        previewCallback.setHandler(null, 0);
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            scheduleAutoFocus();
        }
    }

    public synchronized void stopPreview() {
        focusHandler.removeCallbacks(focusTask);
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Sets the torch to the state last chosen (off until setTorch is called).
     */
    public synchronized void initFlashlight() {
        setTorch(torchOn);
    }

    public synchronized void setTorch(boolean on) {
        torchOn = on;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Focuses again every {@code ms} milliseconds while the preview runs; 0 or less stops it.
     */
    public synchronized void setAutoFocusInterval(long ms) {
        autoFocusInterval = ms;
        focusHandler.removeCallbacks(focusTask);
        scheduleAutoFocus();
    }

    private void scheduleAutoFocus() {
        if (autoFocusInterval > 0 && previewing) {
            focusHandler.removeCallbacks(focusTask);
            focusHandler.postDelayed(focusTask, autoFocusInterval);
        }
    }

    /**
     * Takes a picture; the preview stops until startPreview is called again.
     */
    public synchronized void takePicture(Context context, Camera.PictureCallback callback) {
        if (camera == null) {
            return;
        }
        focusHandler.removeCallbacks(focusTask);
        camera.takePicture(null, null, callback);
        previewing = false;
    }

    /** True when the screen is upright, so a camera image must be turned by 90 degrees. */
    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Hands the next preview frame to the handler as message {@code what} (arg1 width, arg2
     * height, obj the frame's bytes).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            previewCallback.setResolution(previewResolution);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Scans again after a result: the next preview frame goes to the handler that asked last.
     */
    public synchronized void resetScan() {
        startPreview();
        if (camera != null && previewing && previewCallback.rearm()) {
            previewCallback.setResolution(previewResolution);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The centred square the user aims at, in screen pixels: two thirds of the screen's shorter
     * side. Null while the camera is closed.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            int size = Math.min(screenResolution.x, screenResolution.y) * 2 / 3;
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * The framing rectangle in the coordinates of the preview frames (turned upright in portrait).
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect framing = getFramingRect();
            if (framing == null || previewResolution == null) {
                return null;
            }
            Point preview = isPortrait() ? new Point(previewResolution.y, previewResolution.x) : previewResolution;
            Rect rect = new Rect(framing);
            rect.left = rect.left * preview.x / screenResolution.x;
            rect.right = rect.right * preview.x / screenResolution.x;
            rect.top = rect.top * preview.y / screenResolution.y;
            rect.bottom = rect.bottom * preview.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The framing rectangle's part of a preview frame (Y plane of NV21 data) as a luminance
     * source; in portrait the frame is turned upright first.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        if (isPortrait()) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        if (w <= 0 || h <= 0) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }
}
