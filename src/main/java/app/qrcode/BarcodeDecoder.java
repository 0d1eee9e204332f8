/*
 * Decodes a barcode from a bitmap or an image file. decodeFile loads the file at most twice, first
 * downsampled by height and then sized to the screen, and on each bitmap tries the ZXing QR reader
 * before the ZBar scanner, recycling the bitmap afterwards. Both decoders turn a hit into a
 * ScanResult2 holding text, format name and timestamp, and null means nothing was found.
 */
package app.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

import app.scan.ScanResult2;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class BarcodeDecoder {
    /**
     * Only the ZXing QR reader runs here; a null bitmap or an image with no readable QR code gives
     * null.
     */
    public static ScanResult2 decodeBitmap(Bitmap bmp) {
        ScanResult2 barcodeResult = null;
        if (bmp != null) {
            Result zxingResult = decodeWithZxing(bmp);
            if (zxingResult != null) {
                barcodeResult = new ScanResult2(zxingResult.getText(), zxingResult.getBarcodeFormat().name(), zxingResult.getTimestamp());
            }
        }
        return barcodeResult;
    }

    public static ScanResult2 decodeFile(Context context, String filePath) {
        ScanResult2 barcodeResult = null;
        // The first pass uses a bitmap about 400 pixels tall, which is cheap to scan; the
        // screen-sized load below runs only when this pass finds nothing or the file could not be
        // loaded.
        Bitmap bmp = BitmapLoader.loadScaledBitmap(filePath);
        if (bmp != null) {
            barcodeResult = decodeBitmap(bmp);
            if (barcodeResult == null) {
                barcodeResult = decodeWithZbar(bmp);
            }
            // The bitmap is recycled here and must not be touched afterwards; the second pass
            // loads a fresh one.
            bmp.recycle();
        }
        if (barcodeResult == null) {
            bmp = BitmapLoader.loadScreenBitmap(context, filePath);
            if (bmp != null) {
                barcodeResult = decodeBitmap(bmp);
                if (barcodeResult == null) {
                    barcodeResult = decodeWithZbar(bmp);
                }
                bmp.recycle();
            }
        }
        return barcodeResult;
    }

    private static ScanResult2 decodeWithZbar(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ScanResult2 barcodeResult = null;
        // scanWithZbar already returns a ZXing Result, so a ZBar hit converts the same way as a
        // ZXing hit, with the timestamp set when that Result was built.
        Result zxingResult = scanWithZbar(bitmap);
        if (zxingResult != null) {
            return new ScanResult2(zxingResult.getText(), zxingResult.getBarcodeFormat().name(), zxingResult.getTimestamp());
        }
        return barcodeResult;
    }
    
    private static Result decodeWithZxing(Bitmap bitmap) {
        // Empty hints leave the reader on its default settings.
        Hashtable hints = new Hashtable();
        // Pixels are copied row by row into one array of width times height ints, for example
        // 120000 for a 400 by 300 bitmap, which RGBLuminanceSource turns into luminance.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource zxingSource = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap zxingBitmap = new BinaryBitmap(new HybridBinarizer(zxingSource));
        QRCodeReader zxingReader = new QRCodeReader();
        // Each of the three decode failures is logged and mapped to null, so callers see only a
        // result or null.
        try {
            return zxingReader.decode(zxingBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (ChecksumException e2) {
            e2.printStackTrace();
            return null;
        } catch (FormatException e3) {
            e3.printStackTrace();
            return null;
        }
    }
    
    private static Result scanWithZbar(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixelsBW = new int[(width * height)];
        bitmap.getPixels(pixelsBW, 0, width, 0, 0, width, height);
        // The ARGB pixels are wrapped as an RGB4 image and converted to Y800 grayscale before
        // scanning.
        Image barcode = new Image(width, height, "RGB4");
        barcode.setData(pixelsBW);
        ImageScanner scanner = new ImageScanner();
        int result = scanner.scanImage(barcode.convert("Y800"));
        // A zero from scanImage means no symbol; otherwise the first symbol that has data and is
        // not of type 34 wins.
        if (result != 0) {
            for (Symbol sym : scanner.getResults()) {
                String symData = sym.getData();
                // Skip empty symbols and symbols of type 34
                if (TextUtils.isEmpty(symData) || sym.getType() == 34) {
                    continue;
                }
                // Type 128 maps to CODE_128 and any other accepted type is reported as QR_CODE;
                // the Result carries no raw bytes or points.
                BarcodeFormat format = BarcodeFormat.QR_CODE;
                if (sym.getType() == 128) {
                    format = BarcodeFormat.CODE_128;
                }
                return new Result(symData, null, null, format);
            }
        }
        return null;
    }
}
