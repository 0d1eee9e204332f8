/*
 * Turns an Android Bitmap into ESC/POS bytes that print it, centred, as 24-dot-high raster bands;
 * encodeBitmap scans each band column by column and asks pixelBit whether each dot is dark.
 */
package com.galvonex.blueprinter.sdk.escpos;

import android.graphics.Bitmap;

/**
 * 将位图编码为 ESC/POS 打印指令
 *
 */

public class BitmapPrintEncoder {
    public static byte[] encodeBitmap(Bitmap bmp) {
        //按24点高的条带数计算图像数据及各条指令所需的字节数
        int bands = (bmp.getHeight() + 23) / 24;
        // Each band needs 5 header bytes, 3 bytes per column and one line feed (3w+6); the extra 8
        // are the setup and closing commands.
        byte[] data = new byte[bands * (bmp.getWidth() * 3 + 6) + 8];

        int index = 0;
        data[index++] = 0x1B;
        data[index++] = 0x33;
        data[index++] = 0x00;

        data[index++] = 0x1B;
        data[index++] = 0x61;
        data[index++] = 0x01;


        //每次以24点高的列图像数据打印一行
        for (int i = 0; i < bmp.getHeight() / 24.0f; i++) {
            data[index++] = 0x1B;
            data[index++] = 0x2a;
            data[index++] = 0x21;
            // Column count, low byte then high: a width of 320 gives 64, then 1.
            data[index++] = (byte) (bmp.getWidth() % 256);
            data[index++] = (byte) (bmp.getWidth() / 256);

            for (int x = 0; x < bmp.getWidth(); x++) {
                //3*8=24 d1-d24
                for (int k = 0; k < 3; k++) {
                    for (int j = 0; j < 8; j++) {
                        //计算某个位置黑白
                        byte b = pixelBit(x, i * 24 + k * 8 + j, bmp);
                        // Computes 2*byte + bit, so the dots shift in and the topmost of each
                        // eight ends up as the high bit.
                        data[index] += data[index] + b;
                    }
                    index++;
                }
            }

            //将某行像素点传输完后，紧接着发送换行符打印该行数据
            data[index++] = 10;
        }
        //发送命令，设置行间距为正常行间距
        data[index++] = 0x1B;
        data[index++] = 0x32;

        byte[] content = new byte[index];
        System.arraycopy(data, 0, content, 0, index);
        return content;
    }


    private static byte pixelBit(int x, int y, Bitmap bitmap) {
        int rgb = 0;
        // Rows below the image, in a partial last band, print white.
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x, y);
            int red = (pixel & 0xff0000) >> 16;
            int green = (pixel & 0xff00) >> 8;
            int blue = pixel & 0xff;
            int lum = luminance(red, green, blue);
            // Weighted luminance under 128 counts as black: pure red (76) prints and pure green
            // (149) does not.
            if (lum < 128) {
                rgb = 1;
            }
        }

        return (byte) rgb;
    }

    private static int luminance(int red, int green, int blue) {
        return (int) (red * 0.299 + green * 0.587 + blue * 0.114);
    }

}
