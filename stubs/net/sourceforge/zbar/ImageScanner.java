// Stand-in for ZBar's Java binding (net.sourceforge.zbar), a native decoder that no registry here serves:
// scans a "Y800" image for bar codes, here with ZXing's decoders.
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {

    private SymbolSet results = new SymbolSet();

    /** Returns how many symbols were found (0 or 1); getResults() holds them. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] grey = image.getData();
        if (grey == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(grey, image.getWidth(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.addSymbol(new Symbol(typeOf(result.getBarcodeFormat()), result.getText()));
            return 1;
        } catch (NotFoundException e) {
            return 0;
        }
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return Symbol.QRCODE;
            case CODE_128:
                return Symbol.CODE128;
            case CODE_93:
                return Symbol.CODE93;
            case CODE_39:
                return Symbol.CODE39;
            case EAN_13:
                return Symbol.EAN13;
            case EAN_8:
                return Symbol.EAN8;
            case UPC_A:
                return Symbol.UPCA;
            case UPC_E:
                return Symbol.UPCE;
            case ITF:
                return Symbol.I25;
            case CODABAR:
                return Symbol.CODABAR;
            case PDF_417:
                return Symbol.PDF417;
            case RSS_14:
                return Symbol.DATABAR;
            case RSS_EXPANDED:
                return Symbol.DATABAR_EXP;
            default:
                return Symbol.NONE;
        }
    }
}
