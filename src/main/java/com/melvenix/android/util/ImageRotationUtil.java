/*
 * Reads and writes an image file's EXIF orientation as a clockwise degree (0, 90, 180, 270),
 * rotates in-memory bitmaps by a degree, and appends a spec size parameter to image addresses. The
 * two EXIF methods map in opposite directions, so each of the four degrees written by
 * setExifRotation reads back unchanged from getExifRotation. I/O failures are printed and
 * swallowed in both.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageRotationUtil {

	/**
	 * Flips, any other orientation, a missing tag (defaulted to NORMAL) and an unreadable file all
	 * yield 0.
	 */
	public static int getExifRotation(String fullPath) {
		try {
			ExifInterface exif = new ExifInterface(fullPath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	public static void setExifRotation(String fullPath, int rotation){
		try {
			ExifInterface exif = new ExifInterface(fullPath);
			// Degrees are not normalized: -90 or 450 fall to default and are stored as NORMAL, so
			// a later read gives 0.
			switch(rotation){
			case 0:{
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
				break;
			}
			case 90:{
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
				break;
			}
			case 180:{
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
				break;
			}
			case 270:{
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
				break;
			}
			default :{
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
			}
			}
			// Writes the changed tag back into the file; the setAttribute calls alone only change
			// the in-memory copy.
			exif.saveAttributes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接根据旋转角度旋转图片，内存不足时返回当前已旋转的图片
	 * 
	 * @param degree
	 * @param bitmap
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// Zero degrees or a null bitmap return the input as is, so nothing is copied or recycled.
		if (degree == 0 || bitmap == null)
			return bitmap;

		Matrix m = new Matrix();
		if (degree == 180) {
			
			Bitmap output;
			// 180 is applied as two 90-degree passes, each built from the previous result; if the
			// second pass runs out of memory the caller gets the bitmap turned only 90 degrees.
			for (int i = 0; i < 2; i++) {
				// The bounds of the rotated bitmap are moved back to the origin, so a 400x300
				// bitmap turned 90 degrees comes out 300x400.
				m.setRotate(90, (float) bitmap.getWidth() / 2,
						(float) bitmap.getHeight() / 2);
				try {
					output = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
					// The source is recycled only when createBitmap returned a different object,
					// so callers must keep just the returned bitmap.
					if (bitmap != output) {
						bitmap.recycle();
						bitmap = output;
					}
				} catch (OutOfMemoryError e) {
					return bitmap;
				}
			}

		} else {
			m.setRotate(degree, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap output = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);

				if (bitmap != output) {
					bitmap.recycle();
					bitmap = output;
				}
			} catch (OutOfMemoryError e) {
				return bitmap;
			}
		}
		return bitmap;

	}

	/**
	 * 在地址后追加 spec=180 尺寸参数
	 * 
	 * @param url
	 * @return
	 */
	public static String appendSpec180Param(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        // Any '?' already present makes the parameter join with '&': "a.jpg" becomes
        // "a.jpg?spec=180", "a.jpg?x=1" becomes "a.jpg?x=1&spec=180".
        if (url.contains("?")) {
            sb.append("&spec=180");
        }
        else {
            sb.append("?spec=180");
        }
        return sb.toString();
    }

	/**
	 * 在地址后追加 spec=640 尺寸参数
	 * @param url
	 * @return
	 */
	public static String appendSpec640Param(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        // Same rule as the 180 variant, with 640.
        if (url.contains("?")) {
            sb.append("&spec=640");
        }
        else {
            sb.append("?spec=640");
        }
        return sb.toString();
    }

	/**
	 * Same result as getExifRotation, including 0 on a read failure.
	 */
	public static int readRotateDegree(String path) {
		return getExifRotation(path);
	}

	/** Records the rotation in the file's EXIF orientation, which viewers apply when showing it. */
	public static void rotateImageFile(String path, int degree) {
		setExifRotation(path, degree);
	}

	/** The photo address at the 180 size. */
	public static String formatPhotoUrl(String url) {
		return appendSpec180Param(url);
	}
}
