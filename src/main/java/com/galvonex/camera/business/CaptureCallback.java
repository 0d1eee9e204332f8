/*
 * Callback contract from the camera layer to its host screen. It covers flash, camera-switch and
 * focus changes, photo results and failures, preview readiness, recording start, ticks and finish,
 * numeric-coded errors and rotation, and it also supplies the SurfaceView.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public interface CaptureCallback {


    void onFlashChanged(boolean isSupported, int flashState);


    void onCameraSwitched(boolean isFront);


    void onFocus(float xCord, float yCord);


    SurfaceView getSurfaceView();


    void onCaptureStart();


    void onPhotoTaken(boolean isSuccess, Bitmap bitmap, boolean needRotate, int orientation, int type);


    void onPhotoFailed(int code, String cause);


    void onPreviewReady(boolean isFinished);


    void onRecordStart();


    void onRecordStop();


    void onRecordTick(long leftTime);


    void onRecordFinished(String outputPath, long duration);


    void onError(int errorCode, String cause);

    void onRotationChanged(int value);
}
