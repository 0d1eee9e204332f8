package com.galvonex.blueprinter.sdk.escpos;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Class containing several of the most common ESC-POS commands most thermals support.
 */
public class PrinterCommands {
    /**
     * ESC/POS printer control codes
     */
    private static final byte ESC_CHAR = 0x1B;
    private static final byte LF = 0x0A;

    /**
     * Initialize da printer.
     *
     * @return Byte array with the initialize codes.
     */
    public static byte[] initialize() {
        return new byte[]{ESC_CHAR, '@',};
    }

    /**
     * line feed 换行
     *
     * @return Byte array with the line feed code.
     */
    public static byte[] lineFeed() {
        return new byte[]{LF,};
    }

    /**
     * Bold off
     *
     * @return Byte array with the bold codes.
     */
    public static byte[] boldOff() {
        return new byte[]{ESC_CHAR, 0x45, 0};
    }

    /**
     * Bold on
     *
     * @return Byte array with the bold codes.
     */
    public static byte[] boldOn() {
        return new byte[]{ESC_CHAR, 0x45, 1};
    }

    /**
     * Feed some dots.
     *
     * @param dots Number of dots to feed.
     * @return Byte array with feed dots codes.
     */
    public static byte[] feedDots(int dots) {
        // The dot count is cast to a byte, so only its low 8 bits are sent; 256 feeds 0 dots.
        return new byte[]{ESC_CHAR, 0x4a, (byte) dots};
    }

    /**
     * Cut da paper.
     *
     * @return Byte array with the cut codes.
     */
    public static byte[] cutPaper() {
        return new byte[]{0x1d, 0x56, 0x42, 1};
    }

    /**
     * Set text's alignment.
     *
     * @param align Align to use (0 left, 1 center, 2 right)
     * @return Byte array with the alignment code.
     */
    public static byte[] setAlignment(int align) {
        return new byte[]{ESC_CHAR, 'a', (byte) align,};
    }

    /**
     * Set text's size.
     *
     * @param size Size to use.
     * @return Byte array with the size code.
     */
    public static byte[] selectCharSize(int size) {
        // Sends the size byte as given; scaleFont packs width and height factors into its two
        // nibbles.
        return new byte[]{29, 33, (byte) size};
    }

    /**
     * Scale font, width and height alike.
     * @param factor 1 to 7; any other value resets the size.
     * @return  Byte array with the scale code.
     */
	public static byte[] scaleFont(int factor)	{
        // Starts at 0 so any factor outside 1 to 7, including 0, sends size 0x00 and returns to
        // normal size.
        char SelectCharsize = 0;
        if (factor == 1) {
            // The same value in both nibbles scales width and height alike; factor 2 gives 0x22,
            // double width and double height.
            SelectCharsize = (char) 0x11;
        } else if (factor == 2) {
            SelectCharsize = (char) 0x22;
        } else if (factor == 3) {
            SelectCharsize = (char) 0x33;
        } else if (factor == 4) {
            SelectCharsize = (char) 0x44;
        } else if (factor == 5) {
            SelectCharsize = (char) 0x55;
        } else if (factor == 6) {
            SelectCharsize = (char) 0x66;
        } else if (factor == 7) {
            SelectCharsize = (char) 0x77;
        }
        return selectCharSize(SelectCharsize);
    }

    /**
     * 生成二维码
     */
    public static byte[] encodeQrCode(String qrCodeValue) {
        try {
            // Sets UTF-8 so that non-ASCII content is encoded by its UTF-8 bytes.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");//内容所使用编码
            Bitmap bitmap = null;
            //生成二维码
            BitMatrix bitMatrix = new QRCodeWriter().encode(qrCodeValue, BarcodeFormat.QR_CODE, 320, 320, hints);//第三、四个参数为二维码的宽高
            int[] pixels = new int[320 * 320];

            for (int y = 0; y < 320; y++) {
                for (int x = 0; x < 320; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Dark modules become opaque black, so the encoder's luminance test under
                        // 128 marks them as printed dots.
                        pixels[y * 320 + x] = 0xff000000;
                    } else {
                        pixels[y * 320 + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 320, 0, 0, 320, 320);
            return BitmapPrintEncoder.encodeBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
            // An empty array means a failed encoding sends nothing to the printer.
            return new byte[0];
        }
    }

}
