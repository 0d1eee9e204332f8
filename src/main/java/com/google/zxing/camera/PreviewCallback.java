package com.google.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Hands one preview frame of the scan camera to the handler that asked for it.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    /**
     * Receiver of a scan's outcome.
     */
    public interface ScanResult {
        void onScanSuccess(String result, Bitmap bitmap);

        void onScanFail();

        /** The barcode formats to look for (BarcodeFormat names); null for all. */
        List<String> getBarCodeFormat();
    }

    private Handler handler;
    private int what;
    private Handler lastHandler;
    private int lastWhat;
    private Point resolution;

    void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
        this.lastHandler = handler;
        this.lastWhat = what;
    }

    /** Asks again for the handler that asked last; false when there is none. */
    boolean rearm() {
        handler = lastHandler;
        what = lastWhat;
        return handler != null;
    }

    void setResolution(Point resolution) {
        this.resolution = resolution;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler target = handler;
        if (target == null || resolution == null) {
            return;
        }
        Message message = target.obtainMessage(what, resolution.x, resolution.y, data);
        message.sendToTarget();
        handler = null;
    }
}
