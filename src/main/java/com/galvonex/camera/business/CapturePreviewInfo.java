/*
 * Query-and-control view of a preview session. CaptureViewController reads its focus point, flash
 * support and state, and camera facing; it also starts, stops, resets and destroys the session and
 * changes flash.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;

public interface CapturePreviewInfo {


    void onStart();


    void onStop();


    void clearPreview();


    boolean isFlashSupported();


    Point getFocusPoint();


    Camera.Size getPreviewSize();


    boolean isFrontCamera();


    FlashState getFlashState();


    void toggleFlash();


    FlashState switchFlashState(FlashState state);


    boolean isRecording();


    String getOutputPath();


    void setPreviewBitmap(Bitmap bitmap);


    void resetState();


    void destroy();
}
