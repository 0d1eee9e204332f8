package com.aldemex.ui.view.facecollectview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The live picture of one camera (front or back) for the face collection screen; takePicture()
 * hands the upright photo to the CameraListener.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final int cameraFacing;
    private Camera camera;
    private int cameraId = -1;
    private CameraListener cameraListener;

    public CameraPreview(Context context, int cameraFacing) {
        super(context);
        this.cameraFacing = cameraFacing;
        getHolder().addCallback(this);
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    /** Opens the camera and starts the preview once the surface exists; false if it cannot. */
    public boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    cameraId = i;
                    break;
                }
            }
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                return false;
            }
            camera.setDisplayOrientation(90);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }
            return true;
        } catch (Exception e) {
            releaseCamera();
            return false;
        }
    }

    public void takePicture() {
        if (camera == null) {
            if (cameraListener != null) {
                cameraListener.onPictureTaken(null);
            }
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
                        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            matrix.postScale(-1, 1);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    if (cameraListener != null) {
                        cameraListener.onPictureTaken(bitmap);
                    }
                }
            });
        } catch (RuntimeException e) {
            if (cameraListener != null) {
                cameraListener.onPictureTaken(null);
            }
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // the preview was not running
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!openCamera()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
