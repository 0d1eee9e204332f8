/*
 * Static entry points that forward to the shared RevisionBitmapUtil instance, plus two helpers
 * that work on their own: Base64 encoding of a bitmap and scaling by a factor. The forwarding
 * methods keep that instance's rules, including which inputs spliceBitmap and overlapBitmapToFile
 * recycle.
 */
package com.almetix.iapprevision;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class iAppRevisionUtil {
	public static boolean isDownSort = true;

	/**
	 * <p>裁剪bitmap空白图，去除四周透明部分。</p>
	 * *
	 * @param bitmap 需要裁剪的图像
	 * @param isBkWhite 裁剪背景色是否为白色（四周为透明部分自动转为白色空白图）
	 */
	public static Bitmap cutImage(Bitmap bitmap, boolean isBkWhite) {
		return RevisionBitmapUtil.getInstance().cutImage(bitmap, isBkWhite);
	}

	/**
	 * <p> 
	 * 从文件读取Bitmap
	 * </p>
	 * 
	 * @param fileSource
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromFile(File fileSource) {
		return RevisionBitmapUtil.getInstance().getBitmapFromFile(fileSource);
	}

	// Bitmap转换字符串
	public static String getBitmapString(Bitmap bitmap) { // 将Bitmap转换成字符串
		// Encodes the bitmap as PNG at quality 100 and returns it as Base64 with no line breaks;
		// an IOException leaves the returned string empty.
		StringBuffer stringBuffer = new StringBuffer();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			byte[] bt = bos.toByteArray();
			stringBuffer.append(Base64.encodeToString(bt, Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}

	/**
	 * <p> 
	 * View捕获视图转换成Bitmap
	 * </p>
	 * 
	 * @param target_View
	 * @return mBitmap
	 */
	public static Bitmap getViewBitmap(View target_View) {
		Bitmap mBitmap = null;
		target_View.setDrawingCacheEnabled(true);
		mBitmap = RevisionBitmapUtil.getInstance().captureView(target_View);
		return mBitmap;
	}

	
	public static Bitmap groupBitmap(Bitmap bitmap1, Bitmap bitmap2, boolean flag) {
		// Both layers are placed at the origin and neither input is recycled.
		float[] list = { 0f, 0f };
		float[] list2 = { 0f, 0f };
		return RevisionBitmapUtil.getInstance().drawBitmapsOverlay(bitmap1, bitmap2, flag, list, list2);
	}

	public static Bitmap overlapBitmapToFile(String path, Bitmap sourceBitmap) {
		// When the file exists the stored image is stacked above sourceBitmap, and sourceBitmap is
		// recycled.
		return RevisionBitmapUtil.getInstance().overlapToFile(path, sourceBitmap);
	}

	public static void saveBitmap2File(String path, Bitmap bitmap,
			Bitmap.CompressFormat pngStr, boolean delFlag) {
		RevisionBitmapUtil.getInstance().saveBitmap(path, bitmap, pngStr, delFlag);
	}

	/**
	 * <p>获取bitmap位图经过缩放后的图。</p>
	 * *
	 * @param bitmap 源图
	 * @param scaleSize 缩放比例因子
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scaleSize) {
		// Filtering is on when resampling; a factor of 0.5 turns 200x100 into 100x50.
		Matrix matrix = new Matrix();
		matrix.postScale(scaleSize, scaleSize);

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBitmap;
	}

	public static Bitmap spliceBitmap(Bitmap bitmap1, Bitmap bitmap2, boolean flag) {
		// Both inputs are recycled, and the result is bitmap1 above bitmap2.
		return RevisionBitmapUtil.getInstance().spliceBitmap(bitmap1, bitmap2, flag);
	}
}
