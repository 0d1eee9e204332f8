package app.scan.capture;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.d_2;
import com.google.zxing.e_2;
import com.google.zxing.i;

import java.util.Collection;
import java.util.EnumSet;

public class CaptureController {
    private d_2 decoder;
    private i host;

    public CaptureController(CameraManager cameraManager, i host) {
        this.host = host;
        this.decoder = new d_2(host, null, null, "utf-8", cameraManager);
    }

    public CaptureController(CameraManager cameraManager, String formatTag, i host) {
        this.host = host;
        this.decoder = new d_2(host, buildFormats(formatTag), null, "utf-8", cameraManager);
    }

    public void restartPreviewDelayed() {
        if (decoder != null) {
            decoder.sendEmptyMessageDelayed(9, 0L);
        }
    }

    public void resume(){
        if (decoder == null){
            quit();
        }
        i h = this.host;
        if (h != null) {
            h.e();
        }
        d_2 d = this.decoder;
        if (d != null) {
            d.c();
        }
    }

    public void quit() {
        decoder.d();
        host.e();
    }

    public void pause(){
        i h = this.host;
        if (h != null) {
            h.c();
        }
        d_2 d = this.decoder;
        if (d != null) {
            d.a();
        }
    }

    private Collection<BarcodeFormat> buildFormats(String formatTag) {
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        String BAR_CODE = "barCode";
        String QR_CODE = "qrCode";
        if (TextUtils.equals(formatTag, QR_CODE)) {
            decodeFormats.addAll(e_2.c);
        } else if (TextUtils.equals(formatTag, BAR_CODE)) {
            decodeFormats.addAll(e_2.a);
            decodeFormats.addAll(e_2.b);
        } else {
            return null;
        }
        return decodeFormats;
    }

    public d_2 getDecoder(){
        return this.decoder;
    }
}
