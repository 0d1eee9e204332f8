/*
 * Draws repeated, slanted account text over a canvas as a watermark and builds the text and paint
 * for it. drawWatermark lays a 4-column, 12-row grid of short sloped path segments and draws one
 * of two strings on each, alternating like a checkerboard. drawBackgroundWatermark fills the
 * canvas with the chat background colour first. The caller supplies the Paint and a Path that the
 * method reuses and resets.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;

public class WaterMarkUtil {

    public static void drawWatermark(Context context, Canvas canvas, Paint paint, Path path, String accountOne, String accountTwo, int height, int index) {
        // Everything after save is undone by the restore at the end, so the caller's canvas state
        // comes back unchanged.
        canvas.translate(0, 0);
        canvas.save();
        //倾斜8度
        float k = (float) Math.tan(Math.toRadians(8));
        //每个循环的刻度间隔的宽高
        float xSacle = height / (float) 4;
        // Rise of each segment across one column; with height 800, xSacle is 200 and ySacle about
        // 28 px.
        float ySacle = k * xSacle;
        //生成水印最大行数和列数
        int maxRow = 12;
        int maxCol = 4;

        // 每个水印之间的行距为 90dp
        for (int col = 0; col < maxCol; col++) {
            for (int length = 0; length < maxRow; length++) {
                // Each segment starts ySacle lower than it ends, so the text climbs to the right.
                path.moveTo(0 + col * xSacle, ySacle + MediaUtils.dpToPx(context, 90) * length);
                path.lineTo(0 + (col + 1) * xSacle, MediaUtils.dpToPx(context, 90) * length);


                // Rows before index are skipped. accountOne goes where col + row is even and
                // accountTwo where it is odd; a blank string is drawn as empty.
                if (index <= length) {
                    if (col % 2 == 0) {
                        if (length % 2 == 0) {
                            accountOne = TextFormatUtil.isBlank(accountOne) ? "" : accountOne;
                            canvas.drawTextOnPath(accountOne, path, 12, 20, paint);
                        } else {
                            accountTwo = TextFormatUtil.isBlank(accountTwo) ? "" : accountTwo;
                            canvas.drawTextOnPath(accountTwo, path, 12, 20, paint);
                        }

                    } else {
                        if (length % 2 == 0) {
                            accountTwo = TextFormatUtil.isBlank(accountTwo) ? "" : accountTwo;
                            canvas.drawTextOnPath(accountTwo, path, 12, 20, paint);

                        } else {
                            accountOne = TextFormatUtil.isBlank(accountOne) ? "" : accountOne;
                            canvas.drawTextOnPath(accountOne, path, 12, 20, paint);
                        }
                    }
                }

                path.reset();
            }
        }
        canvas.restore();
    }


    /**
     * 绘制带背景色的水印
     */
    public static void drawBackgroundWatermark(Context context, Canvas canvas, Paint paint, Path path, String accountOne, String accountTwo, int height, int index, boolean drawBitmap) {
        //加背景色
        canvas.drawColor(context.getResources().getColor(R.color.chat_bg));

        //加水印
        drawWatermark(context, canvas, paint, path, accountOne, accountTwo, height, index);
    }


    /**
     * Returns the part before the first '@', e.g. "abc" for "abc@x"; with no '@', or '@' first, it
     * returns the whole string, and empty input gives "".
     */
    private static String getNumberStr(String str) {
        if (TextFormatUtil.isEmpty(str)) {
            return "";
        }
        int i = str.indexOf('@');
        if (i > 0) {
            return str.substring(0, i);
        }
        return str;
    }

    public static Paint createWatermarkPaint(Context context) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        /**
         * 设置字体大小
         */
        paint.setTextSize(MediaUtils.dpToPx(context, 15));
        /**
         * 设置字体颜色
         */
        paint.setColor(Color.parseColor("#10000000"));
        paint.setAntiAlias(true);
        /**
         *  设置样式为实心
         */
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }


    /**
     * 获取水印的文本内容
     *
     * @param extInfoStr 扩展信息 ，接口返回的数据（QRExtInfo extInfoStr）
     * @return 水印文本
     */
    public static String getWatermarkText(String extInfoStr) {
        // With no ext, the result is the phone, else the e-mail's part before '@', else "".
        // Otherwise it is up to the first 4 characters of ext plus the phone's last 4, so the
        // phone needs at least 4 characters. Without a phone it is ext plus the e-mail part, and
        // with neither it is "", dropping ext. Example: ext "ABCDEFG" and phone "5550001234" give
        // "ABCD1234".
        String phone = Me.get().defaultPhone;
        String email = Me.get().email;

        if (TextFormatUtil.isEmpty(extInfoStr)) {
            if (!TextFormatUtil.isEmpty(phone))
                extInfoStr = phone;
            else if (!TextFormatUtil.isEmpty(email))
                extInfoStr = getNumberStr(email);
            else
                extInfoStr = "";
        } else {
            if (extInfoStr.length() > 4)
                extInfoStr = extInfoStr.substring(0, 4);

            if (!TextFormatUtil.isEmpty(phone))
                extInfoStr = extInfoStr + phone.substring(phone.length() - 4, phone.length());
            else if (!TextFormatUtil.isEmpty(email))
                extInfoStr = extInfoStr + getNumberStr(email);
            else
                extInfoStr = "";
        }


        return extInfoStr;
    }
    /**
     * Passes width as the span that drawWatermark splits into 4 columns, and startRow as the first
     * row drawn.
     */
    public static void drawWaterMark(Context context, Canvas canvas, Paint paint, Path path, String companyName,
                                     String userName, int width, int startRow) {
        drawWatermark(context, canvas, paint, path, companyName, userName, width, startRow);
    }

    public static void drawChatWaterMark(Context context, Canvas canvas, Paint paint, Path path, String companyName,
                                         String userName, int width, int startRow, boolean drawBitmap) {
        drawBackgroundWatermark(context, canvas, paint, path, companyName, userName, width, startRow, drawBitmap);
    }

    public static Paint createPaint(Context context) {
        return createWatermarkPaint(context);
    }

    /** The user's watermark text: the name with the last four characters of the phone (or e-mail). */
    public static String formatName(String name) {
        // Keeps the last four characters, so name "Lee" with phone "5550001234" gives "Lee1234"; a
        // null name counts as empty.
        String ext = getWatermarkText(null);
        if (ext.length() > 4) {
            ext = ext.substring(ext.length() - 4);
        }
        return (name == null ? "" : name) + ext;
    }
}
