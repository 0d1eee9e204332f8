// Stand-in for the card-scanner SDK's camera view (a device no registry here serves), written on the
// platform's android.hardware.Camera: a preview in a SurfaceView, the picture size chosen by the
// size selector, torch on/off, and JPEG pictures handed to the picture callbacks. It opens when
// started (or when its lifecycle owner resumes) and closes when its owner pauses.
package com.nordetro.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback, LifecycleObserver {
    private static final String TAG = "CameraView";

    private final SurfaceView surfaceView;
    private final List<PictureCallback> callbacks = new ArrayList<>();
    private Camera camera;
    private boolean surfaceReady;
    private boolean playSounds = true;
    private SizeSelector pictureSize;
    private Flash flash = Flash.OFF;
    private LifecycleOwner lifecycleOwner;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onOwnerResume() {
        start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onOwnerPause() {
        stop();
    }

    public void setPictureSize(SizeSelector selector) {
        this.pictureSize = selector;
        applyParameters();
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        applyParameters();
    }

    public void addPictureCallback(PictureCallback callback) {
        callbacks.add(callback);
    }

    public boolean isOpened() {
        return camera != null;
    }

    /** Opens the back camera; failures go to the picture callbacks' onError. */
    public void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            applyParameters();
            startPreview();
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Log.w(TAG, "open failed", e);
            dispatchError(new CameraError("camera open failed", e));
        }
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        if (camera == null) {
            dispatchError(new CameraError("camera not opened", null));
            return;
        }
        if (playSounds) {
            new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
        }
        try {
            camera.takePicture(null, null, (data, cam) -> {
                for (PictureCallback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(data);
                }
                cam.startPreview();
            });
        } catch (RuntimeException e) {
            dispatchError(new CameraError("take picture failed", e));
        }
    }

    private void dispatchError(CameraError error) {
        for (PictureCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(error);
        }
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (pictureSize != null) {
                List<Size> sizes = new ArrayList<>();
                for (Camera.Size s : params.getSupportedPictureSizes()) {
                    sizes.add(new Size(s.width, s.height));
                }
                List<Size> chosen = pictureSize.select(sizes);
                if (!chosen.isEmpty()) {
                    params.setPictureSize(chosen.get(0).getWidth(), chosen.get(0).getHeight());
                }
            }
            List<String> modes = params.getSupportedFlashModes();
            String mode = flash == Flash.TORCH ? Camera.Parameters.FLASH_MODE_TORCH
                    : flash == Flash.ON ? Camera.Parameters.FLASH_MODE_ON
                    : flash == Flash.AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
            }
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "parameters refused", e);
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            dispatchError(new CameraError("preview failed", e));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
