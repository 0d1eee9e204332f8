/*
 * Drives still-photo capture for a screen by wrapping a CameraRecorder and passing its results to
 * a CaptureCallback. The constructor builds the recorder with this object as its preview-state
 * listener and binds the callback's SurfaceView. Touches on that view go through a
 * GestureDetector: a single tap triggers autofocus and a double tap toggles zoom. Capture, save
 * and progress results are reposted with runOnUiThread before they reach the callback. savePath is
 * shared state: onStart fills it in when it is empty, and getOutputPath and setPreviewBitmap read
 * it afterwards.
 */
package com.galvonex.camera.capture;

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

import com.galvonex.camera.business.CameraRecorder;
import com.galvonex.camera.business.CaptureCallback;
import com.galvonex.camera.business.CapturePreviewInfo;
import com.galvonex.camera.business.FlashState;
import com.galvonex.camera.preview.CameraManager2;
import com.galvonex.camera.storage.CameraUtils;
import com.galvonex.logsdk.Logger;

public class CameraController implements CapturePreviewInfo, CameraManager2.PreviewStateListener {

  private static final String TAG = "a";
  private Activity activity;
  private CaptureCallback listener;
  /**
   * Bound to the Looper of the thread that builds the controller; RecordTimer reposts itself
   * through it.
   */
  private Handler handler = new Handler();
  private RecordTimer timer = new RecordTimer();
  private GestureDetector gestureDetector;
  private CameraRecorder recorder;

  /**
   * Double-tap toggle state: false means zoom 0 is set, true means zoom 20.
   */
  private boolean zoomed = false;
  /**
   * Milliseconds counted by RecordTimer, 20 per run.
   */
  private long elapsedMillis = 0;
  /**
   * May be empty at construction, in which case onStart replaces it with a generated capture path.
   */
  private String savePath;

  public CameraController(Activity activity, String savePath, CaptureCallback listener) {
    this.activity = activity;
    this.listener = listener;
    this.savePath = savePath;
    // Setup runs inside the constructor, so the listener's SurfaceView must already exist for
    // preview binding and touch handling to be attached.
    setupCamera();
  }

  @SuppressLint("ClickableViewAccessibility") private void setupCamera() {
    recorder = new CameraRecorder(activity, listener, this);
    recorder.setRecordMode(2);
    gestureDetector = new GestureDetector(activity, new TapGestureListener());
    // With no listener or no SurfaceView, the recorder is still created, but nothing is bound and
    // touches are not handled.
    if (listener != null) {
      SurfaceView surface = listener.getSurfaceView();
      if (surface != null) {
        recorder.bindSurfaceView(surface);
        surface.setOnTouchListener(new View.OnTouchListener() {
          @Override public boolean onTouch(final View view, MotionEvent mv) {
            gestureDetector.onTouchEvent(mv);
            // Gestures are consumed by gestureDetector.
            return true;
          }
        });
      }
    }
  }

  /**
   * Reports the tap's raw screen coordinates to the listener, then asks the camera device to
   * autofocus. A null event, as sent by onPreviewStopped, skips the coordinate report but still
   * focuses. The focus outcome reaches the listener as onPreviewReady.
   */
  public void focusAt(MotionEvent mv) {
    if (listener != null && mv != null) {
      listener.onFocus(mv.getRawX(), mv.getRawY());
    }

    recorder.getCameraDevice().autoFocus(true, new CameraManager2.FocusListener() {
      @Override public void onFocusResult(boolean success) {
        Logger.debug(TAG, "onManualFocus: " + success);
        if (listener != null) {
          listener.onPreviewReady(success);
        }
      }
    });
  }

  @Override public Point getFocusPoint() {
    return recorder.getPreviewPoint();
  }

  @Override public boolean isFlashSupported() {
    return recorder.getCameraDevice().hasFlash();
  }

  @Override public void onStart() {
    // An empty or null path is replaced once and kept in the field, so later calls reuse the same
    // generated path.
    if (TextUtils.isEmpty(savePath)) {
      savePath = CameraUtils.getCapturePath();
    }
    recorder.setOutputPath(savePath);
    recorder.takePicture(new CameraManager2.MediaCallback() {
      @Override public void onMediaResult(final boolean ret, final Bitmap bmp, final boolean isLandscape,
          final int rawWidth, final int rawHeight) {
        // Without a listener the result is dropped; otherwise the call is moved onto the UI thread
        // before the listener sees it.
        if (listener == null) {
          return;
        }

        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            Logger.debug(TAG, "onPhotoBitmapLoad: " + ret);
            listener.onPhotoTaken(ret, bmp, isLandscape, rawWidth, rawHeight);
          }
        });
      }

      // Progress is passed on as onCameraSwitched with the same flag.
      @Override public void onProgress(final boolean ret) {
        if (listener == null) {
          return;
        }

        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            Logger.debug(TAG, "onTakePictureFinished: " + ret);
            listener.onCameraSwitched(ret);
          }
        });
      }
    });
  }

  @Override public void onStop() {

  }

  @Override public void destroy() {
    recorder.release();
  }

  @Override public String getOutputPath() {
    return savePath;
  }

  @Override public boolean isRecording() {
    return false;
  }

  @Override public void clearPreview() {

  }

  @Override public FlashState getFlashState() {
    return recorder.getCameraDevice().getFlashState();
  }

  /**
   * Delegates to recorder.switchCamera. Any exception is logged and reported through onRecordStart
   * instead of propagating.
   */
  @Override public void toggleFlash() {
    try {
      recorder.switchCamera(listener);
    } catch (Exception exp) {
      Logger.debug(TAG, exp.getMessage());
      if (listener != null) {
        listener.onRecordStart();
      }
    }
  }

  @Override public boolean isFrontCamera() {
    return recorder.isSupportedSizeEnabled();
  }

  @Override public void resetState() {

  }

  /**
   * Once the preview runs, passes the device's camera count to onRotationChanged.
   */
  @Override public void onPreviewStarted() {
    if (listener != null) {
      listener.onRotationChanged(Camera.getNumberOfCameras());
    }
  }

  /**
   * Returns the state the camera device reports after it applies the requested flash state.
   */
  @Override public FlashState switchFlashState(FlashState flashState) {
    return recorder.getCameraDevice().setFlash(flashState);
  }

  /**
   * Saves the bitmap to savePath as it stands, without the fallback that onStart applies. The
   * saved flag and error code reach onFlashChanged on the UI thread.
   */
  @Override public void setPreviewBitmap(Bitmap bmp) {
    recorder.savePhotoLocal(savePath, bmp, new CameraManager2.PictureCallback() {
      @Override public void onPictureResult(final boolean saved, final Bitmap thumb, final int errCode) {
        if (listener == null) {
          return;
        }

        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            Logger.debug(TAG, "saveCaptureFileToLocal: " + saved + ",errCode =" + errCode);
            listener.onFlashChanged(saved, errCode);
          }
        });
      }
    });
  }

  @Override public Camera.Size getPreviewSize() {
    return recorder.getPreviewSize(listener);
  }

  /**
   * Runs an autofocus pass with no tap position when the preview stops.
   */
  @Override public void onPreviewStopped() {
    focusAt(null);
  }

  /**
   * Double tap flips zoom between 20 and 0; single tap focuses at the tap position.
   */
  private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override public boolean onDoubleTap(MotionEvent me) {
      super.onDoubleTap(me);
      Logger.debug(TAG, "onDoubleTap: 双击事件");
      if (!zoomed) {
        recorder.getCameraDevice().setZoom(20);
        zoomed = true;
      } else {
        recorder.getCameraDevice().setZoom(0);
        zoomed = false;
      }
      return true;
    }

    @Override public boolean onSingleTapUp(MotionEvent mv) {
      Logger.debug(TAG, "onSingleTapUp: 单击事件");
      focusAt(mv);
      return true;
    }
  }

  /**
   * Each run adds 20 to elapsedMillis, reports the total through onRecordTick and reposts itself
   * 20 ms later. Once the total reaches 30000, after 1500 runs, it calls onStop instead of
   * reposting, which ends the loop.
   */
  class RecordTimer implements Runnable {
    @Override public void run() {
      elapsedMillis += 20L;
      if (listener != null) {
        listener.onRecordTick(elapsedMillis);
      }
      if (elapsedMillis >= 30000L) {
        onStop();
      } else {
        handler.postDelayed(timer, 20L);
      }
    }
  }
}
