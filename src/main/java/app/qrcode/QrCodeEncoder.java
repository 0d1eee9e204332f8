/*
 * Renders a string as a QR code bitmap with high error correction, optionally paints a logo over
 * its center, then crops the empty margin. encodeQr is encodeQrWithCharset fixed to UTF-8. extent
 * is the width and size the height in pixels; null or empty text gives null, and a WriterException
 * is logged and also gives null.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeEncoder {

    public static Bitmap encodeQr(String str, int extent, int size, Bitmap logoBitmap) {
        return encodeQrWithCharset(str, extent, size, logoBitmap, "utf-8");
    }

    public static Bitmap encodeQrWithCharset(String str, int extent, int size, Bitmap logoBitmap, String charset) {
        Bitmap mBitmap = null;
        try {
            if (!(str == null || "".equals(str) || str.length() < 1)) {
                Hashtable hst = new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, charset);
                // Level H tolerates the most damage, which lets the code stay readable under the
                // centered logo.
                hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, extent, size, hst);
                int[] pixelsBW = new int[(extent * size)];
                int logoW = 0;
                int centerXW = extent / 2;
                int centerYH = size / 2;
                if (logoBitmap != null) {
                    // logoW is half the logo's width, and a centered square is drawn from the
                    // logo; for example, a 60 pixel logo covers from center-29 to center+29 on
                    // both axes. The logo must be at least as tall as it is wide for getPixel to
                    // stay in range.
                    logoW = logoBitmap.getWidth() / 2;
                }
                // padX and padY record the first dark module met in row-major order, which is the
                // top-left corner of the top-left finder pattern and so gives the left and top
                // margins.
                boolean isFirst = true;
                int padX = 0;
                int padY = 0;

                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < extent; x++) {
                        if (logoW > 0 && x > centerXW - logoW && x < centerXW + logoW && y > centerYH - logoW && y < centerYH + logoW) {
                            pixelsBW[(y * extent) + x] = logoBitmap.getPixel((x - centerXW) + logoW, (y - centerYH) + logoW);
                        } else if (matrix.get(x, y)) {
                            if (isFirst) {
                                isFirst = false;
                                padX = x;
                                padY = y;
                            }
                            // Dark modules become opaque black; all other pixels stay 0, which is
                            // transparent in ARGB_8888.
                            pixelsBW[(y * extent) + x] = 0xFF000000;
                        }
                    }
                }
                mBitmap = Bitmap.createBitmap(extent, size, Bitmap.Config.ARGB_8888);
                mBitmap.setPixels(pixelsBW, 0, extent, 0, 0, extent, size);
                // Crop the margin up to the first dark module on each side
                if (padX > 0 && padY > 0) {
                    // The same margin is assumed on opposite sides; for example, extent 300 with
                    // padX 12 keeps a region 276 pixels wide. A zero margin on either axis skips
                    // cropping.
                    mBitmap = Bitmap.createBitmap(mBitmap, padX, padY, extent - (padX * 2), size - (padY * 2));
                }
            }
            return mBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
