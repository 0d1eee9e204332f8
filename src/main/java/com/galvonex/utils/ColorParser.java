/*
 * Turns a comma-separated "r,g,b,a" string of decimal channel values into an Android color int. It
 * builds an "#AARRGGBB" hex string and hands it to Color.parseColor, and any failure reaches the
 * caller as IllegalArgumentException.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.util.Log;

import androidx.annotation.ColorInt;

import com.galvonex.logsdk.Logger;

public final class ColorParser {

    /**
     * format like "255,51,204,204" (r,g,b,a)
     *
     * @throws IllegalArgumentException
     */
    @ColorInt
    public static int parseArgbColor(final String originString) throws IllegalArgumentException {
        if (originString == null) throw new IllegalArgumentException("格式错误");
        final String[] aRGB = originString.split(",");
        if (aRGB.length != 4) throw new IllegalArgumentException("格式错误");
        final StringBuilder sb = new StringBuilder("#");
        // Alpha is the fourth field but must lead the hex string, so "255,51,204,204" becomes
        // "#ccff33cc"; a non-numeric field throws NumberFormatException, itself an
        // IllegalArgumentException.
        sb.append(toHexByte(Integer.parseInt(aRGB[3])));

        for (int i = 0; i < aRGB.length - 1; i++) {
            sb.append(toHexByte(Integer.parseInt(aRGB[i])));
        }
        String tempValue = sb.toString();

        Log.d("ColorUtil", "颜色解析成功 [" + originString + "] => " + tempValue);

        try {
            return Color.parseColor(tempValue);
        } catch (Exception e) {
            Logger.error("ColorUtil", tempValue + "不能解析成Color", e);
            throw new IllegalArgumentException(tempValue + "不能解析成Color", e);
        }
    }

    /**
     * Pads a single hex digit to two, so 5 becomes "05" and 255 "ff"; a value outside 0–255 gives
     * another length, which makes the whole string one that parseColor rejects.
     */
    private static String toHexByte(int number) {
        final StringBuilder sb = new StringBuilder();
        final String hexValue = Integer.toHexString(number);
        if (hexValue.length() == 1) {
            sb.append("0");
        }
        sb.append(hexValue);

        return sb.toString();
    }
}
