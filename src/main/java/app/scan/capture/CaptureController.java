/*
 * Wraps a CaptureActivityHandler that decodes camera frames for a CaptureHost and keeps the host's
 * scan-line animation in step with decoding. Each change to the handler's state is paired with the
 * matching host call: starting or resuming decoding also starts the animation, and pausing stops
 * the animation first.
 */
package app.scan.capture;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.camera.CaptureActivityHandler;
import com.google.zxing.camera.CaptureHost;
import com.google.zxing.camera.DecodeFormatManager;

import java.util.Collection;
import java.util.EnumSet;

public class CaptureController {
    private CaptureActivityHandler decoder;
    private CaptureHost host;

    public CaptureController(CameraManager cameraManager, CaptureHost host) {
        this.host = host;
        // Passes no format set, the same as when buildFormats finds no matching tag; the character
        // set is "utf-8".
        this.decoder = new CaptureActivityHandler(host, null, null, "utf-8", cameraManager);
    }

    public CaptureController(CameraManager cameraManager, String formatTag, CaptureHost host) {
        this.host = host;
        this.decoder = new CaptureActivityHandler(host, buildFormats(formatTag), null, "utf-8", cameraManager);
    }

    public void restartPreviewDelayed() {
        if (decoder != null) {
            // Posts message 9 to the handler with zero delay, so it runs on the handler's next
            // loop pass rather than inline.
            decoder.sendEmptyMessageDelayed(9, 0L);
        }
    }

    public void resume(){
        if (decoder == null){
            quit();
        }
        CaptureHost h = this.host;
        if (h != null) {
            h.startScanAnimation();
        }
        CaptureActivityHandler d = this.decoder;
        if (d != null) {
            d.resumeDecode();
        }
    }

    public void quit() {
        // Starts the handler's decoding, then the host animation; CameraCapture calls this right
        // after the camera driver opens.
        decoder.startDecode();
        host.startScanAnimation();
    }

    public void pause(){
        CaptureHost h = this.host;
        if (h != null) {
            h.stopScanAnimation();
        }
        CaptureActivityHandler d = this.decoder;
        if (d != null) {
            d.pauseDecode();
        }
    }

    private Collection<BarcodeFormat> buildFormats(String formatTag) {
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        String BAR_CODE = "barCode";
        String QR_CODE = "qrCode";
        // Tags must match exactly, case included. "qrCode" picks the QR formats and "barCode"
        // picks the product plus industrial formats; any other tag returns null.
        if (TextUtils.equals(formatTag, QR_CODE)) {
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        } else if (TextUtils.equals(formatTag, BAR_CODE)) {
            decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
        } else {
            return null;
        }
        return decodeFormats;
    }

    public CaptureActivityHandler getDecoder(){
        return this.decoder;
    }
}
