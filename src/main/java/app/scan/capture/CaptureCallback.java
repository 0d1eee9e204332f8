/*
 * Events CameraCapture reports to its owner during a scan.
 */
package app.scan.capture;

import app.scan.ScanResult2;

public interface CaptureCallback {
    void onSurfaceReady();

    void onCameraReady();

    void onCameraError();

    void onScanResult(ScanResult2 result);
}
