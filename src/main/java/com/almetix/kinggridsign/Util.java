/*
 * Loads bitmaps from the app's assets and joins two bitmaps into a new ARGB_8888 bitmap, either
 * stacked vertically or side by side. Each splice method sums the sizes along the joining axis and
 * takes the larger size across it. When sign0 is true the background is painted white first;
 * otherwise areas that neither image covers stay transparent.
 */
package com.almetix.kinggridsign;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

class Util {


    /**
     * Returns null if the asset cannot be opened, after printing the stack trace.
     */
    public static Bitmap loadBitmpFromRes(Context context,String path){
        AssetManager assets = context.getResources().getAssets();

        Bitmap bitmap = null;
        try {
            InputStream is = assets.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap spliceBitmap(Bitmap bitmap,Bitmap sign,boolean sign0){
        // For example, a 300x100 bitmap and a 200x50 sign give a 300x150 result.
        int finalW = bitmap.getWidth() > sign.getWidth() ? bitmap.getWidth() : sign.getWidth();
        int finalH = bitmap.getHeight() + sign.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        if (sign0) canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The sign is drawn left-aligned directly below the first image, at y equal to its height.
        canvas.drawBitmap(sign, 0,bitmap.getHeight(), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        //recycle
        bitmap.recycle();
        // Both inputs are recycled here, so callers must not draw or read them after this call.
        sign.recycle();
        return resultBitmap;
    }

    //横向拼接两张图
    public static Bitmap spliceLandBitmap(Bitmap bitmap, Bitmap sign, boolean sign0){
        // For example, 300x100 and 200x50 give a 500x100 result, with the sign starting at x =
        // 300.
        int finalW = bitmap.getWidth() + sign.getWidth();
        int finalH = bitmap.getHeight() > sign.getHeight() ? bitmap.getHeight():sign.getHeight();
        Bitmap resultBitmap = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        if (sign0) canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(sign, bitmap.getWidth(), 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Unlike spliceBitmap, this method does not recycle the inputs, so the caller still owns
        // them.
        return resultBitmap;
    }
}
