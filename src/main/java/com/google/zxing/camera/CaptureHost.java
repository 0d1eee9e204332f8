package com.google.zxing.camera;

import android.os.Handler;

import com.google.zxing.Result;

/**
 * The scan screen's side of a capture: what the decode handler and the capture controller ask of
 * it.
 */
public interface CaptureHost {

    /** Redraws the viewfinder over the preview. */
    void drawViewfinder();

    ViewfinderView getViewfinderView();

    /** Stops the scan line animation. */
    void stopScanAnimation();

    /** A barcode was read. */
    void handleDecode(Result result);

    /** Starts the scan line animation. */
    void startScanAnimation();

    CameraManager getCameraManager();

    Handler getHandler();
}
