/*
 * Computes rotation angles for the camera preview and for captured pictures. getDisplayOrientation
 * returns 90 for any camera that is not front-facing. For a front camera, it combines the sensor
 * angle with the display rotation and records the sensor angle for getPictureOrientation.
 */
package com.galvonex.camera.preview;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraOrientation {

    private Activity activity;
    public int defaultOrientation = 90;
    private int sensorOrientation;

    public CameraOrientation(Activity activity) {
        this.activity = activity;
    }

    public int getDisplayOrientation(int cameraId, boolean isFullScreen) {
        int result = 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return result;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a sensor at 270 with the display at 0 degrees gives 270, and full-screen
            // mirroring turns it into 90.
            result = (info.orientation + degrees) % 360;
            if (isFullScreen) {
                result = (360 - result) % 360; // compensate the mirror
            }
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        // Only front-camera queries reach here, so sensorOrientation stays 0 until one is made.
        sensorOrientation = info.orientation;
        return result;
    }

    /**
     * For a front camera: 180 if defaultOrientation is 180, 270 minus the sensor angle if it is 0
     * (a sensor at 270 gives 0), otherwise the sensor angle.
     */
    public int getPictureOrientation(int cameraId) {
        int value = defaultOrientation;
        if (defaultOrientation != 180) {
            if (defaultOrientation == 0) {
                value = 270 - sensorOrientation;
            } else {
                value = sensorOrientation;
            }
        } else {
            value = 180;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Other cameras get defaultOrientation, which is 90 unless changed.
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT)
            return defaultOrientation;
        return value;
    }
}
