/*
 * Adapts a business-layer recording session to the CapturePreviewInfo interface for video and
 * reports progress through a CaptureCallback. The constructor builds the session, binds it to the
 * callback's SurfaceView and sends touches to a gesture detector for tap-to-focus and double-tap
 * zoom. clearPreview starts a recording and posts RecordTimer on the main Handler. Each timer run
 * adds 20 ms and reports a tick. onStop (save) and resetState (discard) cancel the timer before
 * they end the session. Only clearPreview posts the timer, so only recordings started through it
 * are timed and capped.
 */
package com.galvonex.camera.preview2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.melvenix.android.util.LocalFileUtils;
import com.galvonex.camera.business.CaptureCallback;
import com.galvonex.camera.business.CapturePreviewInfo;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.preview.CameraManager2;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.logsdk.SyncLog;

public class CameraRecorder implements CapturePreviewInfo, CameraManager2.PreviewStateListener {
    private static final String logTag = "a";
    private com.galvonex.camera.business.CameraRecorder session;
    private GestureDetector gestureDetector;
    private CaptureCallback callback;
    private Activity activity;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction must happen on a thread with a Looper, and every timer run executes back on
     * that thread.
     */
    private Handler handler = new Handler();
    private String path;
    private boolean zoomed = false;

    /**
     * Sum of 20 ms steps counted by RecordTimer since the last clearPreview, not a clock reading.
     * After 1,500 runs it reaches 30,000 and the recording is stopped.
     */
    private long elapsedMs = 0L;
    private RecordTimer timerTask = null;

    public CameraRecorder(Activity activity, String path, CaptureCallback callback) {
        // One timer instance is reused for every recording and reposts itself, so
        // removeCallbacks(timerTask) cancels whatever run is pending.
        timerTask = new RecordTimer();
        this.activity = activity;
        this.path = path;
        this.callback = callback;
        initCamera();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initCamera() {
        session = new com.galvonex.camera.business.CameraRecorder(activity, callback, this);

        // An initial generated output path is set here; clearPreview later replaces it with the
        // caller's path or a newly generated one.
        session.setRecordMode(1);
        session.setOutputPath(CameraUtils.getVideoPath());

        gestureDetector = new GestureDetector(activity, new GestureListener());
        // Without a callback or a SurfaceView, the session stays unbound and no touch handling is
        // installed.
        if (callback != null) {
            SurfaceView surfaceView = callback.getSurfaceView();
            if (surfaceView != null) {
                session.bindSurfaceView(surfaceView);
                surfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        // Returning true claims ACTION_DOWN, which Android requires before the
                        // rest of the gesture reaches this listener; the detector needs the full
                        // sequence to recognise taps and double taps.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public FlashState getFlashState() {
        return session.getCameraDevice().getFlashState();
    }

    /**
     * A null event, as sent from onPreviewStopped, skips the focus indicator but still runs
     * autofocus. The outcome arrives later and is forwarded as onPreviewReady(success).
     */
    public void manualFocus(MotionEvent e) {
        if (callback != null && e != null) {
            callback.onFocus(e.getRawX(), e.getRawY());
        }
        session.getCameraDevice().autoFocus(false, new CameraManager2.FocusListener() {
            @Override
            public void onFocusResult(boolean success) {
                SyncLog.debug(logTag, "onManualFocus: " + success);
                if (callback != null) {
                    callback.onPreviewReady(success);
                }
            }
        });
    }

    @Override
    public Point getFocusPoint() {
        return session.getPreviewPoint();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        if (session.isRecording()) {
            // The pending timer run is removed first, so no tick follows the save. The finished
            // callback then receives the session's output path and its file size.
            handler.removeCallbacks(timerTask);
            session.stopAndSave();
            session.getCameraDevice().turnFlashOff();
            if (callback != null) {
                callback.onRecordFinished(session.getOutputPath(),
                        LocalFileUtils.getFileSize(session.getOutputPath()));
            }
        }
    }

    @Override
    public boolean isRecording() {
        return session.isRecording();
    }

    @Override
    public void resetState() {
        // Same teardown as onStop, but the recording is discarded and the callback only gets
        // onRecordStop, with no path or size.
        if (session.isRecording()) {
            handler.removeCallbacks(timerTask);
            session.stopAndDiscard();
            session.getCameraDevice().turnFlashOff();
            if (callback != null) {
                callback.onRecordStop();
            }
        }
    }

    @Override
    public void destroy() {
        session.release();
    }

    @Override
    public boolean isFrontCamera() {
        return session.isSupportedSizeEnabled();
    }

    @Override
    public FlashState switchFlashState(FlashState state) {
        return session.getCameraDevice().setFlash(state);
    }

    @Override
    public void toggleFlash() {
        try {
            // Switches the session's camera; if that throws, the message is logged and
            // onRecordStart is sent to the callback.
            session.switchCamera(callback);
        } catch (Exception e) {
            SyncLog.debug(logTag, "switch camera failed:" + e.getMessage());
            if (callback != null) {
                callback.onRecordStart();
            }
        }
    }

    @Override
    public boolean isFlashSupported() {
        return session.getCameraDevice().hasFlash();
    }


    @Override
    public void setPreviewBitmap(Bitmap bitmap) {

    }

    @Override
    public String getOutputPath() {
        return path;
    }

    @Override
    public Camera.Size getPreviewSize() {
        return session.getPreviewSize(callback);
    }

    @Override
    public void clearPreview() {
        // An empty path is replaced once with a generated video path and kept, so getOutputPath
        // and later recordings reuse it.
        if (TextUtils.isEmpty(path)) {
            path = CameraUtils.getVideoPath();
        }
        session.setOutputPath(path);
        // elapsedMs is reset and any pending run removed before starting, so only one timer chain
        // exists. The first tick comes after 500 ms and then every 20 ms, so the 30 s cap falls
        // about 30.5 s after the start.
        elapsedMs = 0L;
        try {
            handler.removeCallbacks(timerTask);
            session.toggleRecording();
            if (callback != null) {
                callback.onRecordTick(0);
                callback.onCaptureStart();
            }
            handler.postDelayed(timerTask, 500);
        } catch (Exception e) {
            SyncLog.debug(logTag, "startRecord failed:" + e.getMessage());
            String err = e.getMessage();
            if (callback != null) {
                callback.onError(10006, err);
            }
        }
    }

    @Override
    public void onPreviewStarted() {
        if (callback != null) {
            // The device's camera count is passed on; the activity stores it to decide whether
            // camera switching is offered.
            callback.onRotationChanged(Camera.getNumberOfCameras());
        }
    }

    @Override
    public void onPreviewStopped() {
        manualFocus(null);
    }

    // Advances the elapsed time every 20 ms and stops the recording once 30 s are reached.
    class RecordTimer implements Runnable {
        @Override
        public void run() {
            elapsedMs += 20L;
            if (callback != null) {
                callback.onRecordTick(elapsedMs);
            }
            if (elapsedMs >= 30000L) {
                onStop();
            } else {
                handler.postDelayed(timerTask, 20L);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            super.onDoubleTap(event);

            SyncLog.debug(logTag, "onDoubleTap: 双击事件");
            // Double tap toggles between zoom level 20 and no zoom.
            if (!zoomed) {
                session.getCameraDevice().setZoom(20);
                zoomed = true;
            } else {
                session.getCameraDevice().setZoom(0);
                zoomed = false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            SyncLog.debug(logTag, "onSingleTapUp: 单击事件");
            // Passes the event so the callback can place the focus point at its raw screen
            // coordinates.
            manualFocus(e);
            return true;
        }
    }
}
