/*
 * Draws text and signature bitmaps and describes their extent as comma-separated
 * "left,right,top,bottom," strings that can be merged. Text bitmaps are sized from layout values
 * held by the singleton, and setTextConfig changes them for all later calls. buildRevisionBitmap
 * trims each revision signature, caps its height, overlays it into one PNG on external storage and
 * reads the result back. Bitmaps travel as PNG bytes encoded to Base64 through Base64Codec.
 */
package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Environment;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.almetix.iapprevision.RevisionEntity;
import com.almetix.iapprevision.iAppRevisionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

class RevisionBitmapHelper {

	private static RevisionBitmapHelper instance;

	/**
	 * Sign text style for the footer line. setTextConfig replaces these defaults for every later
	 * drawTextBitmap call on the shared instance.
	 */
	private int signTextSize = 20;
	private int signColor = Color.BLACK;
	private Align signAlign = Paint.Align.CENTER;

	/**
	 * Layout sizes in pixels: the minimum bitmap width, the footer band that holds the sign, and
	 * the space counted above the text.
	 */
	private int minWidth = 250;
	private int footerHeight = 15;
	private int topMargin = 10;

	private RevisionBitmapHelper() {
	}

	int counter = 0;
	public static RevisionBitmapHelper getInstance() {
		if (instance == null)
			instance = new RevisionBitmapHelper();
		return instance;
	}

	// Scans inward from each edge for the last fully transparent column or
	// row; the result is "left,right,top,bottom,".
	protected String getContentBounds(Bitmap b) {
		int left = 0;
		int right = b.getWidth() - 1;
		int top = 0;
		int bottom = b.getHeight() - 1;

		// On a zero-sized bitmap the scans are skipped, and right and bottom stay at -1.
		if (b.getWidth() > 0 && b.getHeight() > 0) {
			for (int l = 0; l < b.getWidth(); l++) {
				int color = 0;
				for (int ll = 0; ll < b.getHeight(); ll++) {
					// Content means any non-zero ARGB value, so only pixels equal to 0 count as
					// blank. A transparent pixel with other color bits counts as content.
					if (b.getPixel(l, ll) != 0) {
						color = b.getPixel(l, ll);
						break;
					}
				}
				// If columns 0 to 2 of a bitmap are blank, left ends at 2. With no blank leading
				// column, it stays 0.
				if (color == 0)
					left = l;
				else
					break;
			}
			for (int t = 0; t < b.getHeight(); t++) {
				int color = 0;
				for (int tt = 0; tt < b.getWidth(); tt++) {
					if (b.getPixel(tt, t) != 0) {
						color = b.getPixel(tt, t);
						break;
					}
				}
				if (color == 0)
					top = t;
				else
					break;
			}
			// On an all-blank bitmap every scan runs through, leaving left at width-1, top at
			// height-1, and right and bottom at 0.
			for (int r = b.getWidth() - 1; r >= 0; r--) {
				int color = 0;
				for (int rr = 0; rr < b.getHeight(); rr++) {
					if (b.getPixel(r, rr) != 0) {
						color = b.getPixel(r, rr);
						break;
					}
				}
				if (color == 0)
					right = r;
				else
					break;
			}
			for (int d = b.getHeight() - 1; d >= 0; d--) {
				int color = 0;
				for (int dd = 0; dd < b.getWidth(); dd++) {
					if (b.getPixel(dd, d) != 0) {
						color = b.getPixel(dd, d);
						break;
					}
				}
				if (color == 0)
					bottom = d;
				else
					break;
			}
		}

		String bounds = left + "," + right + "," + top + "," + bottom + ",";
		return bounds;
	}

	protected String bitmapToBase64(Bitmap bmp) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
		byte[] data = o.toByteArray();

		if (data != null) {
			// encodeLatin1 gives single-line text with the default alphabet.
			return Base64Codec.encodeLatin1(data);
		}
		return "";

	}

	protected List<String> splitRecords(String target, int recordlength,
			String splitChar) {
		List<String> records = new ArrayList<String>();
		String[] pp = target.split(splitChar);
		// split takes a regular expression and drops trailing empty strings. Leftover pieces that
		// do not fill a record are dropped, so nine pieces with recordlength 4 give two records
		// such as "a,b,c,d,".
		for (int i = 0; i < pp.length / recordlength; i++) {
			String record = "";
			for (int j = 0; j < recordlength; j++) {
				record += (pp[i * recordlength + j] + ",");
			}
			records.add(record);
		}
		return records;
	}

	protected String unionBounds(String source, String target) {
		// Takes the smaller value for the first two fields and the larger for the last two, so
		// "5,20,3,40," and "2,30,8,35," give "2,20,8,40,".
		String[] bound1 = source.split(",");
		String[] bound2 = target.split(",");
		String bound = "";
		try {
			for (int t = 0; t <= 3; t++) {
				if (t == 0 || t == 1) {
					if (Integer.parseInt(bound2[t]) < Integer
							.parseInt(bound1[t])) {
						bound += (bound2[t] + ",");
					} else {
						bound += (bound1[t] + ",");
					}
				} else {
					if (Integer.parseInt(bound2[t]) > Integer
							.parseInt(bound1[t])) {
						bound += (bound2[t] + ",");
					} else {
						bound += (bound1[t] + ",");
					}
				}
			}
		} catch (Exception e) {
			// A missing or non-numeric field ends the loop, returning only the fields already
			// joined.
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return bound;
	}

	public void setTextConfig(int minWidth, int footerHeight, int topMargin,
			int signTextSize, int signTextColor, Align algin) {
		this.minWidth = minWidth;
		this.footerHeight = footerHeight;
		this.topMargin = topMargin;
		this.signTextSize = signTextSize;
		this.signColor = signTextColor;
		this.signAlign = algin;
	}

	public Bitmap drawTextBitmap(String text, int width, int lineHeight,
			int textColor, int textSize, Align algin, String signText,
			boolean transparentBackgroundColor) {

		if (width <= minWidth)
			width = minWidth;
		// Height is topMargin plus the text height plus the footer; multi-line text is measured
		// with StaticLayout so every line fits above the sign.
		int textHeight = lineHeight;
		if (text.contains("\n")) {
			TextPaint mp = new TextPaint();
			mp.setTextSize(textSize);
			mp.setAntiAlias(true);
			textHeight = Math.max(lineHeight, new StaticLayout(text, mp, width,
					Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true).getHeight());
		}
		// With the defaults topMargin 10 and footerHeight 15, single-line text with lineHeight 30
		// gives a 250 by 55 bitmap when width is at most 250.
		Bitmap textBmp = Bitmap.createBitmap(width, topMargin + textHeight
				+ footerHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(textBmp);
		if (transparentBackgroundColor) {
			canvas.drawColor(Color.WHITE);
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}

		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setColor(textColor);
		linePaint.setTextSize(textSize);
		linePaint.setTextAlign(algin);
		// The x position matches the alignment anchor: 0 for LEFT, width/2 for CENTER and width
		// for RIGHT, with lineHeight as the baseline. Multi-line text is laid out by StaticLayout
		// from the canvas origin with the matching alignment.
		if (algin == Paint.Align.LEFT) {
			if (text.contains("\n")) {
				TextPaint tp = new TextPaint();
				tp.setColor(textColor);
				tp.setTextSize(textSize);
				tp.setAntiAlias(true);
				StaticLayout sl = new StaticLayout(text, tp, width,
						Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				canvas.save();
				sl.draw(canvas);
				canvas.restore();
			} else {
				canvas.drawText(text, 0, lineHeight, linePaint);
			}
		} else if (algin == Paint.Align.CENTER) {
			if (text.contains("\n")) {
				TextPaint tp = new TextPaint();
				tp.setColor(textColor);
				tp.setTextSize(textSize);
				tp.setAntiAlias(true);
				StaticLayout sl = new StaticLayout(text, tp, width,
						Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
				canvas.save();
				sl.draw(canvas);
				canvas.restore();
			} else {
				canvas.drawText(text, width / 2, lineHeight, linePaint);
			}
		} else if (algin == Paint.Align.RIGHT) {
			if (text.contains("\n")) {
				TextPaint tp = new TextPaint();
				tp.setColor(textColor);
				tp.setTextSize(textSize);
				tp.setAntiAlias(true);
				StaticLayout sl = new StaticLayout(text, tp, width,
						Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, true);
				canvas.save();
				sl.draw(canvas);
				canvas.restore();
			} else {
				canvas.drawText(text, width, lineHeight, linePaint);
			}
		}

		Paint signPaint = new Paint();
		signPaint.setAntiAlias(true);
		signPaint.setColor(signColor);
		signPaint.setTextSize(signTextSize);
		signPaint.setTextAlign(signAlign);
		if (signAlign == Paint.Align.LEFT) {
			// footerHeight / 2 is integer division, so the defaults put the sign baseline at 30 +
			// 10 + 7 = 47 in a 55-pixel bitmap.
			canvas.drawText(signText, 0, textHeight + topMargin + footerHeight
					/ 2, signPaint);
		} else if (signAlign == Paint.Align.CENTER) {
			canvas.drawText(signText, width / 2, textHeight + topMargin
					+ footerHeight / 2, signPaint);
		} else if (signAlign == Paint.Align.RIGHT) {
			canvas.drawText(signText, width, textHeight + topMargin
					+ footerHeight / 2, signPaint);
		}
		return textBmp;
	}

	public Bitmap buildRevisionBitmap(String bitmapPath,
			List<RevisionEntity> revisions) {
		String filePath = Environment.getExternalStorageDirectory()
				+ "/revision_" + bitmapPath + ".png";
		Bitmap all_user_bitmap = null;

		if (revisions != null && revisions.size() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			for (final RevisionEntity revisionEntity : revisions) {
				Log.d("tbz", "revision bitmap = " + revisionEntity.getSign_bitmap().getHeight());
				
				all_user_bitmap = iAppRevisionUtil.cutImage(
						revisionEntity.getSign_bitmap(), true);
				Log.d("tbz", "all_user_bitmap = " + all_user_bitmap.getHeight());
				
				if (all_user_bitmap.getHeight() > 100) { // 图片强制进行高度缩小
					// A 250-pixel-high cut gives scale 100/250 = 0.4. Cuts of 100 pixels or less
					// keep their size.
					float scale = (float) 100 / (float) all_user_bitmap.getHeight();
					all_user_bitmap = iAppRevisionUtil.scaleBitmap(all_user_bitmap, scale);
				}
				Log.d("tbz", "all_user_bitmap11 = " + all_user_bitmap.getHeight());
				
				if (all_user_bitmap != null) {
					iAppRevisionUtil.overlapBitmapToFile(filePath,
							all_user_bitmap);
				}
			}

			// When the file exists after the loop, the result is read back from it. Otherwise the
			// result is the last processed signature, or null when revisions is null or empty.
			if (file.exists()) {
				all_user_bitmap = iAppRevisionUtil.getBitmapFromFile(file);
			}
		}

		return all_user_bitmap;
	}
}
