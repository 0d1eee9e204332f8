/*
 * Builds, merges, crops, loads and stores the bitmaps behind an annotation feature, and adds drag
 * and pinch-zoom handling to an ImageView. One lazily created instance holds the stamp text
 * settings, so values set through setTextInfo, setBottomSpace or setSideSpace apply to every
 * caller that uses getInstance. A stamp is made by sizing a transparent text bitmap from the
 * source size and those settings, then layering it over the source on a white canvas. Saving to an
 * existing path decodes the stored image, combines it with the new one and writes the result
 * through a temporary file; a new path is written directly.
 */
package com.almetix.iapprevision;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
class RevisionBitmapUtil {
	private static final String TAG="iAppRevisionInnerUtil";
	private int bottomSpace = 5;//时间离底部的高度
	private int sideSpace = 5;
	private int textColor = Color.BLACK;
	/**
	 * textSpace, textHeight and bottomSpace are added below the source height to size the stamp
	 * bitmap; textHeight only sizes it and is never handed to the Paint.
	 */
	private int textHeight = 15;
	private Align textAlign = Align.CENTER;
	private int textSize = 20;
	private int textSpace = 10;
	/**
	 * Minimum stamp bitmap width: a narrower source is widened to this, and the RIGHT branch with
	 * an icon shifts the icon left by half of it.
	 */
	private int textWidth = 250;
	/**
	 * Created on the first getInstance call and then shared by every caller, including every
	 * iAppRevisionEditView, so settings changed by one caller affect all of them.
	 */
	private static RevisionBitmapUtil instance = null;

	private RevisionBitmapUtil() {
	}

	public static RevisionBitmapUtil getInstance() {
		if (instance == null) {
			instance = new RevisionBitmapUtil();
		}

		return instance;
	}

	// 保存批注图片到文件
	public void saveOverlapped(String path, Bitmap source) {
		File fileTo = new File(path);
		if (fileTo.exists()) {
			// Both layers start at the origin, so the new annotation is painted over the stored
			// one on a white canvas with the larger width and the larger height of the two.
			float[] list = { 0f, 0f };
			float[] list2 = { 0f, 0f };
			Bitmap temp = getBitmapFromFile(fileTo);
			Bitmap target = drawBitmapsOverlay(temp, source, true, list, list2);
			// The merged image is written beside the old file and only then replaces it, so a
			// failed write keeps the stored annotation.
			replaceWithBitmap(fileTo, target);
			// Only the merged bitmap is recycled here; source stays with the caller.
			target.recycle();
		} else {
			// With no stored file the source is written as PNG unchanged; delFlag false does not
			// block the write because the file does not exist yet.
			saveBitmap(path, source, CompressFormat.PNG, false);
		}
	}
	
	public int getTextColor() {
		return this.textColor;
	}

	public Align getTextAlign() {
		return this.textAlign;
	}

	public int getTextWidth() {
		return this.textWidth;
	}

	public int getTextHeight() {
		return this.textHeight;
	}

	public int getTextSpace() {
		return this.textSpace;
	}

	public int getBottomSpace() {
		return this.bottomSpace;
	}

	public int getSideSpace() {
		return this.sideSpace;
	}

	protected Bitmap captureView(View mView) {
		Bitmap bmp = null;
		// Returns the view's own drawing cache rather than a new bitmap, so its content follows
		// later cache rebuilds, and it can be null when the cache cannot be built.
		mView.setDrawingCacheEnabled(true);
		bmp = mView.getDrawingCache();
		return bmp;
	}

	public void setBottomSpace(int bottomSpace) {
		this.bottomSpace = bottomSpace;
	}

	public void setTextInfo(int textWidth, int textHeight, int textSpace, int textSize, int textColor, Align textAlign) {
		this.textWidth = textWidth;
		this.textHeight = textHeight;
		this.textSpace = textSpace;
		this.textSize = textSize;
		this.textColor = textColor;
		this.textAlign = textAlign;
	}

	public int getTextSize() {
		return this.textSize;
	}

	public void setSideSpace(int sideSpace) {
		this.sideSpace = sideSpace;
	}

	/*
	 * 绘制时间到bitmap上面
	 * */
	public Bitmap drawStampedBitmap(Bitmap source, String text, boolean flag) {
		Bitmap timeBitmap = null;
		Bitmap target = null;

		// A null source gives a null result. Otherwise the source and the temporary text bitmap
		// are both recycled after merging, so callers must use only the returned bitmap and never
		// touch source again.
		if (source != null) {
			int src_width = source.getWidth();
			int src_height = source.getHeight();
			// With the default settings a 200x100 source gives a 250x130 text bitmap: width
			// max(250, 200), height 100 + 10 + 15 + 5.
			timeBitmap = createTextBitmap(src_width, src_height, text);
			float[] list = { 0f, 0f };
			float[] stampList = { 0f, 0f };
			// The merge is max(200, 250) by max(100, 130) = 250x130 and is filled white when flag
			// is true, so the text lands in the strip below the source.
			target = drawBitmapsOverlay(source, timeBitmap, flag, list, stampList);
			source.recycle();
			timeBitmap.recycle();
		}
		return target;
	}
	
	public Bitmap createTextBitmap(int src_width, int src_height, String text) {
		int width = this.textWidth > src_width ? this.textWidth : src_width;
		int height = src_height + this.textSpace + this.textHeight + this.bottomSpace;
		return drawTextBitmap(width, height, text, null);
	}
	
	public Bitmap createTextBitmapWithImage(int src_width, int src_height, Bitmap bmpImg, String time) {
		int width = this.textWidth > src_width ? this.textWidth : src_width;
		if (bmpImg != null) {
			// The icon's width is added on top of the widened text width so that icon and text fit
			// side by side.
			width += bmpImg.getWidth();
		}
		int height = src_height + this.textSpace + this.textHeight + this.bottomSpace;
		return drawTextBitmap(width, height, time, bmpImg);
	}

	/**
	 * <p>
	 * 合并图片,底层为母图bitmap1、上层为bitmap2
	 * </p>
	 * 
	 * @param bitmap1
	 *            母图bitmap1
	 * @param bitmap2
	 *            上层bitmap2
	 * @param point1
	 *            bitmap1始位置
	 * @param point2
	 *            bitmap2始位置
	 * @return merged
	 */

	protected Bitmap drawBitmapsOverlay(Bitmap bitmap1, Bitmap bitmap2, boolean flag, float[] point1, float[] point2) {
		int width = 0;
		int height = 0;
		// The canvas takes the larger width and the larger height, so 300x100 and 200x150 give
		// 300x150; areas neither bitmap covers stay transparent unless flag fills them white
		// first.
		if (bitmap1.getWidth() > bitmap2.getWidth()) {
			width = bitmap1.getWidth();
		} else {
			width = bitmap2.getWidth();
		}
		if (bitmap1.getHeight() > bitmap2.getHeight()) {
			height = bitmap1.getHeight();
		} else {
			height = bitmap2.getHeight();
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		if (flag) {
			canvas.drawColor(Color.WHITE);
		}
		// bitmap1 is drawn first, so bitmap2 covers it where they overlap. Neither input is
		// recycled here; that is left to callers.
		canvas.drawBitmap(bitmap1, point1[0], point1[1], null);
		canvas.drawBitmap(bitmap2, point2[0], point2[1], null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	
	/**
	 * 获取从时间对应bitmap
	 */

	private Bitmap drawTextBitmap(int width, int height, String text, Bitmap bmpImg) {
		// Non-positive sizes return null before any allocation.
		if (width <= 0 || height <= 0)
			return null;
		
		Bitmap drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(drawBitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(this.textColor);
		mPaint.setTextSize(this.textSize);
		mPaint.setTextAlign(this.textAlign);
		// Text is placed by its baseline at height - bottomSpace, which with the defaults and a
		// 100-pixel source is 130 - 5 = 125. With an icon, the icon's bottom sits on that line and
		// the baseline rises to the icon's vertical middle. An align value matching none of the
		// three branches draws nothing and returns a blank bitmap.
		if (this.textAlign == Align.LEFT) {
			if (bmpImg != null) {
				canvas.drawBitmap(bmpImg, 0, height - this.bottomSpace - bmpImg.getHeight(), mPaint); 
				canvas.drawText(text, bmpImg.getWidth(), height - this.bottomSpace - bmpImg.getHeight() / 2, mPaint);
			} else {
				canvas.drawText(text, 0, height - this.bottomSpace, mPaint);
			}
		} else if (this.textAlign == Align.CENTER) {
			if (bmpImg != null) {
				// The icon ends at the horizontal centre and the centred text is anchored one icon
				// width right of it: width 300 and a 40-pixel icon put the icon at 110 to 150 and
				// the text centre at 190.
				int center = width / 2;
				canvas.drawBitmap(bmpImg, center - bmpImg.getWidth(), height - this.bottomSpace - bmpImg.getHeight(), mPaint); 
				canvas.drawText(text, center + bmpImg.getWidth(), height - this.bottomSpace - bmpImg.getHeight() / 2, mPaint);
			} else {
				canvas.drawText(text, width / 2, height - this.bottomSpace, mPaint);
			}
		} else if (this.textAlign == Align.RIGHT) {
			if (bmpImg != null) {
				// Right-aligned text is anchored at the right edge, and the icon sits one icon
				// width plus half the text width left of that edge.
				canvas.drawBitmap(bmpImg, width - bmpImg.getWidth() - this.textWidth / 2, height - this.bottomSpace - bmpImg.getHeight(), mPaint); 
				canvas.drawText(text, width, height - this.bottomSpace - bmpImg.getHeight() / 2, mPaint);
			} else {
				canvas.drawText(text, width, height - this.bottomSpace, mPaint);
			}
		}

		return drawBitmap;
	}

	// 使imageview中图片支持多指缩放
	public void enableTouchZoom(ImageView imageView) {
		// The listener keeps its matrices and mode between events, so it tracks one gesture at a
		// time for this ImageView; returning true for every event claims the ACTION_DOWN, so the
		// following MOVE and UP events reach it.
		imageView.setOnTouchListener(new OnTouchListener() {

			// savedMatrix is the image matrix at the gesture's start; each MOVE rebuilds
			// currentMatrix from it, so offsets and scales are measured from the start instead of
			// adding up per event.
			private Matrix currentMatrix = new Matrix();// 移动和缩放手势匹配
			private Matrix savedMatrix = new Matrix();

			// 该变量用于临时保存矩阵的数据
			private float matrixValues[] = new float[9];
			// 该变量用于保存矩阵的x坐标
			private float matrixX;
			private float matrixY;

			// 两指缩放时的中心点坐标
			private PointF midPoint;
			
			private static final int MODE_DRAG = 1;
			private static final int MODE_NONE = 0;
			private static final int MODE_ZOOM = 2;
			private float oldDist;
			private int mode = MODE_NONE;
			private float dragX;
			private float dragY;
			private float imageWidth;
			private float imageHeight;
			private PointF startPoint = new PointF();

			/**
			 * 计算两个触摸点之间的距离
			 */
			private float spacing(MotionEvent event) {
				if (event.getPointerCount() >= 2) {
					float x = event.getX(1) - event.getX(0);
					float y = event.getY(1) - event.getY(0);
					return (float) Math.sqrt(x * x + y * y);
				} else {
					return 0;
				}
			}

			/**
			 * 计算两个触摸点的中点
			 */
			private PointF midPoint(MotionEvent event) {
				float midX = (event.getX(1) + event.getX(0)) / 2;
				float midY = (event.getY(1) + event.getY(0)) / 2;
				PointF point = new PointF(midX, midY);
				return point;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN://按下
					// Snapshot at finger down; drag offsets in MOVE are measured from startPoint
					// against this matrix.
					mode = MODE_DRAG;
					savedMatrix.set(imageView.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					// MATRIX makes the view draw with the matrix set at the end of onTouch instead
					// of its former scale type.
					imageView.setScaleType(ScaleType.MATRIX);
					if (mode == MODE_DRAG) {
						this.currentMatrix.set(this.savedMatrix);

						// 移动图片
						this.currentMatrix.getValues(this.matrixValues);
						// Current translation and on-screen image size (intrinsic size times
						// scale), which checkBounds uses to keep the image edges inside the view.
						this.matrixX = this.matrixValues[Matrix.MTRANS_X];
						this.matrixY = this.matrixValues[Matrix.MTRANS_Y];
						this.imageWidth = this.matrixValues[Matrix.MSCALE_X]
								* ((ImageView) v).getDrawable().getIntrinsicWidth();
						this.imageHeight = this.matrixValues[Matrix.MSCALE_Y]
								* ((ImageView) v).getDrawable().getIntrinsicHeight();
						
						// Total finger travel since ACTION_DOWN: starting at (50, 50) and now at
						// (80, 40) gives dragX 30 and dragY -10.
						dragX = event.getX() - startPoint.x;
						dragY = event.getY() - startPoint.y;
						this.checkBounds(v, true);// 关键点一，移动时检测图片单个边的位置
						currentMatrix.postTranslate(dragX, dragY);

					} else if (mode == MODE_ZOOM && iAppRevisionView.isRevisionImgCanZoom) {

						// Zoom runs only while the static flag on iAppRevisionView allows it, and
						// spans of 10 pixels or less are skipped so fingers that nearly touch give
						// no scale jumps.
						float newDist = spacing(event);
						if (newDist > 10f) {
							// Scale is relative to the span when the second finger went down, so
							// 100 growing to 150 pixels gives 1.5, applied about the midpoint
							// saved then.
							float scale = newDist / oldDist;
							currentMatrix.set(savedMatrix);
							currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
					}

					break;
				case MotionEvent.ACTION_UP://放开
					// Ending a gesture leaves currentMatrix as it is, so the image keeps its last
					// position and scale.
					mode = MODE_NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN://第二个点下
					mode = MODE_ZOOM;
					// Midpoint and snapshot are refreshed only when the span exceeds 10 pixels;
					// otherwise the previous ones stay.
					oldDist = spacing(event);
					if (oldDist > 10f) {
						midPoint = midPoint(event);
						savedMatrix.set(imageView.getImageMatrix());
					}
					break;
				case MotionEvent.ACTION_POINTER_UP://第二个点放开
					// After a finger lifts, further movement is ignored until the next
					// ACTION_DOWN.
					mode = MODE_NONE;
					break;
				default:
					break;
				}
				// Applied after every event, including DOWN and UP, where currentMatrix still
				// holds the last gesture's result.
				imageView.setImageMatrix(currentMatrix);
				return true;
			}
			
			private boolean checkBounds(View v, boolean isDrag) {
				boolean isLeftLocationOk = true;
				// dragX and dragY are clamped so the scaled image's left and top edges stay at or
				// beyond zero and its right and bottom edges stay within the view. The right check
				// runs after the left one, so an image wider than the view ends with its right
				// edge on the view's edge: matrixX 0, width 400, view 300 and dragX 10 give 300 -
				// 0 - 400 = -100.
				if (this.matrixX + dragX < 0f) {
					isLeftLocationOk = false;
					if (isDrag) {
						dragX = -this.matrixX;
					}
				}
				
				boolean isRightLocationOk = true;
				if (this.matrixX + dragX + this.imageWidth > v.getWidth()) {
					isRightLocationOk = false;
					if (isDrag) {
						dragX = v.getWidth() - this.matrixX - this.imageWidth;
					}

				}
				
				boolean isTopLocationOk = true;
				if (this.matrixY + dragY < 0f) {
					isTopLocationOk = false;
					if (isDrag) {
						dragY = -this.matrixY;
					}
				}
				
				boolean isBottomLocationOk = true;
				if (this.matrixY + dragY + this.imageHeight > v.getHeight()) {
					isBottomLocationOk = false;
					if (isDrag) {
						dragY = v.getHeight() - this.matrixY - this.imageHeight;
					}
				}
				
				if ((isTopLocationOk && isBottomLocationOk) 
						&& (isLeftLocationOk && isRightLocationOk)) {
					return true;
				} else {
					if ((this.matrixX + dragX == 0f) || (this.matrixY + dragY == 0f)) {
						return true;
					} else {
						return false;
					}
				}
			}
		});
	}

	
	// 保存批注到文件
	public Bitmap overlapToFile(String path, Bitmap sourceBitmap) {
		// Unlike saveOverlapped, the stored image is stacked above the new one. In this branch
		// spliceBitmap recycles both the decoded image and sourceBitmap, so the caller's bitmap is
		// unusable afterwards; in the new-file branch sourceBitmap itself is returned.
		Bitmap targetBitmap = null;
		File fileTo = new File(path);
		if (fileTo.exists()) {
			Bitmap temp = getBitmapFromFile(fileTo);
			targetBitmap = spliceBitmap(temp, sourceBitmap, true);
			replaceWithBitmap(fileTo, targetBitmap);
		} else {
			saveBitmap(path, sourceBitmap, CompressFormat.PNG, false);
			targetBitmap = sourceBitmap;
		}
		return targetBitmap;
	}
	
	// 获取合并图
	public Bitmap spliceBitmap(Bitmap bitmap1, Bitmap bitmap2, boolean flag) {
		int width = 0;
		int height = 0;
		if (bitmap1.getWidth() > bitmap2.getWidth()) {
			width = bitmap1.getWidth();
		} else {
			width = bitmap2.getWidth();
		}
		// Width is the larger one and height the sum: 300x200 over 250x100 gives 300x300, with
		// bitmap2 drawn from y = 200.
		height = bitmap1.getHeight() + bitmap2.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		if (flag) {
			canvas.drawColor(Color.WHITE);
		}
		canvas.drawBitmap(bitmap1, 0, 0, null);
		canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Both inputs are recycled, so callers must not use them again.
		bitmap1.recycle();
		bitmap2.recycle();
		return bitmap;
	}
	
	// 裁剪掉四周透明的部分
	protected Bitmap cutImage(Bitmap item_bitmap, boolean isBkWhite) {
		Bitmap target = null;
		
		int mWidth = item_bitmap.getWidth();
		int mHeight = item_bitmap.getHeight();
		
		if ((mWidth <= 0) || (mHeight <= 0)) {
			return target;
		}
		
		// 各边界记录内容之外最靠近内容的全透明行或列
		int top = 0;
		int bottom = mHeight - 1;
		int left = 0;
		int right = mWidth - 1;
		
		// Each scan walks whole columns or rows from one side and stops at the first one holding a
		// non-transparent pixel, keeping the index of the last fully transparent one it passed; a
		// side whose first line already has content keeps its start value.
		label1:
		for (int i = 0; i < item_bitmap.getWidth(); i++) {
			for (int j = 0; j < item_bitmap.getHeight(); j++) {
				if (item_bitmap.getPixel(i, j) != Color.TRANSPARENT) {
					break label1;
				}
			}
			left = i;
		}
		
		label2:
		for (int j = 0; j < item_bitmap.getHeight(); j++) {
			for (int i = 0; i < item_bitmap.getWidth(); i++) {
				if (item_bitmap.getPixel(i, j) != Color.TRANSPARENT) {
					break label2;
				}
			}
			top = j;
		}
		
		label3:
		for (int i = item_bitmap.getWidth() - 1; i >= 0; i--) {
			for (int j = 0; j < item_bitmap.getHeight(); j++) {
				if (item_bitmap.getPixel(i, j) != Color.TRANSPARENT) {
					break label3;
				}
			}
			right = i;
		} 
		
		label4:
		for (int j = item_bitmap.getHeight() - 1; j >= 0; j--) {
			for (int i = 0; i < item_bitmap.getWidth(); i++) {
				if (item_bitmap.getPixel(i, j) != Color.TRANSPARENT) {
					break label4;
				}
			}
			
			bottom = j;
		}
		
		// A 10-pixel-wide bitmap with content in columns 3 to 5 gives left 2 and right 6, so the
		// crop starts at column 2 and is 6 - 2 = 4 wide, covering columns 2 to 5; rows follow the
		// same rule.
		int tmW = right - left;
		int tmH = bottom - top;
		
		// A fully transparent bitmap drives left past right, so a 1x1 copy of the top-left pixel
		// is returned instead.
		if (tmW <= 0 || tmH <= 0) {
			return Bitmap.createBitmap(item_bitmap, 0, 0, 1, 1);
		}
		
		// The white branch draws the crop onto a white canvas of the same config, which fills its
		// transparent pixels; the intermediate crop is recycled, item_bitmap is not.
		if (isBkWhite) {
			Bitmap temp = Bitmap.createBitmap(item_bitmap, left, top, tmW, tmH);
			target = Bitmap.createBitmap(temp.getWidth(), temp.getHeight(), temp.getConfig());
			Canvas tempCanvas = new Canvas(target);
			tempCanvas.drawColor(Color.WHITE);
			tempCanvas.drawBitmap(temp, 0, 0, null);
			temp.recycle();
		} else {
			target = Bitmap.createBitmap(item_bitmap, left, top, tmW, tmH);
		}
		
		return target;
	}
	
	/**
	 * Writes only when the file is absent after the optional delete, so with delFlag false an
	 * existing file is left as it is and nothing reports it. Errors are printed, not thrown.
	 */
	public void saveBitmap(String path, Bitmap bitmap, CompressFormat pngStr, boolean delFlag) {
		File file = new File(path);
		if (delFlag && file.exists()) { //文件已经存在则删除原文件，重新写入
			file.delete();
		}
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				// The quality 75 is ignored for PNG, which is lossless, but does apply to JPEG.
				bitmap.compress(pngStr, 75, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean replaceWithBitmap(File fileTo, Bitmap bitmap) {
		// The temporary file is the same path with .tmp appended. True is returned only when
		// compress reports success and the rename succeeds; any other outcome logs the path,
		// deletes the temporary file and returns false, leaving fileTo unchanged.
		File tmp = new File(fileTo.getPath() + ".tmp");
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			boolean ok = bitmap.compress(CompressFormat.PNG, 75, out);
			out.close();
			if (ok && tmp.renameTo(fileTo)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "replaceWithBitmap failed: " + fileTo.getPath());
		tmp.delete();
		return false;
	}

	protected Bitmap loadAssetBitmap(Context context, String path) {
		// Returns null when the asset cannot be opened or read.
		AssetManager am = context.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = am.open(path);
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	protected Bitmap getBitmapFromFile(File fileSource) {
		if (fileSource.exists()) {
			try {
				FileInputStream fis = new FileInputStream(fileSource);
				// The whole file is read into memory in 1000-byte chunks and decoded from that
				// array; a missing file or a read error gives null.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
				byte[] buffer = new byte[1000];
				
				int length = 0;
				while ((length = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, length);
				}
				fis.close();
				baos.close();
				byte[] temp = baos.toByteArray();
				return NBSBitmapFactoryInstrumentation.decodeByteArray(temp, 0, temp.length);
			} catch (IOException e) {
				Log.e(TAG, "getBytesFromFile==" + e.toString());
			}
		}
		return null;
	}

	/*
	 * 将layout转换成bitmap
	 * */
	public Bitmap layoutToBitmap(Layout layout, int width) {
		// Width comes from the caller and height from the laid-out text; the layout draws onto a
		// transparent bitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		layout.draw(canvas);
		return bitmap;
	}
}
