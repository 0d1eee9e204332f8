/*
 * Combines handwriting, typed text, a background grid and a read-only revision image into one
 * signing widget, and exports what it shows as bitmaps. Four full-size children are added in a
 * fixed order: revision image, grid image, handwriting view, then the EditText, so each later
 * child draws over the earlier ones. useWriteSign, showWordSign and showRevisionImage switch which
 * children are visible, and most edit and export methods act only while their child is visible.
 * setFieldName must run first: it derives the per-field PNG paths that the saveField*Bitmap
 * methods write, and that getFieldBitmapByName stacks into one final field image. The capture and
 * stamp methods render the whole view through the helper and add a stamp text, which is kept once
 * set.
 */
package com.almetix.iapprevision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almetix.kinggridsign.AlmeTixView;
import com.almetix.kinggridsign.Point;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 移动iAPP电子印章显示控件使用类,控件是可视化的，用户可以看到完成选择的电子印章<br>
 * 1.设置字段名称:setFieldName(String fieldName)<br>
 * 2.配置手写相关参数:configSign(int penColor, float penSize, int penType)<br>
 * 3.配置文字相关参数：configWord(int textColor, float textSize, Typeface typeface)<br>
 * 4.设置印章时间格式相关参数:setTimeTextInfo(int textSize, int textColor, int textWidth, int textHeight, int textSpace, Align textAlign)<br>
 * 5.文字输入模式：showWordSign(), 手写笔迹输入模式：useWriteSign()<br>
 * 6.保存相关印章 Bitmap(保存在本地)：<br>
 * a.saveFieldSignBitmap(String fieldName, Bitmap signBitmap)<br>
 * b.saveFieldWordBitmap(String fieldName, Bitmap wordBitmap)<br>
 * c.saveFieldSignatureBitmap(String fieldName, Bitmap signatureBitmap)<br>
 */
public class iAppRevisionView extends RelativeLayout {
	public static final int MSG_WHAT_AUTOSAVECONTENT = 2015;
	/**
	 * Read only by showRevisionImage, so a new value set through setImageScaleType takes effect on
	 * the next showRevisionImage call.
	 */
	private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
	private EditText wordEdit;
	private AlmeTixView signView;
	/**
	 * 显示修订稿
	 */
	private ImageView revisionImageView;
	/**
	 * Used later to find the app's files and cache directories and to load assets.
	 */
	private Context appContext;
	/**
	 * One LayoutParams object is shared by all four children, so each of them fills this view.
	 */
	private LayoutParams fullLayoutParams;
	// 修订控件的字段名称
	private String fieldName;
	// 文字最终Bitmap临时保存路径
	private String wordTempPath;
	// 手写签名最终Bitmap临时保存路径
	private String signTempPath;
	// 签名图片（删除背景）最终Bitmap临时保存路径
	private String signatureTempPath;
	// 印章图片最终Bitmap临时保存路径
	private String finalFieldPath;
	// 印章历史记录Bitmap临时保存路径
	private String finalHistoryPath;
	// 文字最终Bitmap
	private File wordFile;
	// 手写签名最终Bitmap
	private File signFile;
	// 签名图片（删除背景）最终Bitmap
	private File signatureFile;
	// 印章图片最终Bitmap
	private File finalFieldFile;
	// 印章历史Bitmap
	private File historyFile;
	// 印章辅助帮助类
	private RevisionBitmapUtil helper;
	// 印章时间
	private String stampText;
	// 用于备份使用消除时的PenColor
	private int savedPenColor;
	// 控件是否只读
	private boolean onlyRead = false;

	/**
	 * Stays hidden until setGridStyle(true, ...) runs. showRevisionImage and showWordSign hide it
	 * again.
	 */
	private ImageView gridImageView;
	// 处理全屏模式文字问题
	public static boolean isFullTextMode = false;
	// 手写全屏全文初始化的字符个数
	public static int fullModeTextSize = 500;
	// 判断签名展示控件Bg是否为白色
	public static boolean isImageBgWhite = true;
	// 手写展示控件Bg是否可以放大
	public static boolean isRevisionImgCanZoom = true;
	/**
	 * These public statics are read by every instance. wordGravity, isNeedHintText and hintText
	 * are applied only in initWordView, so they must be set before the view is constructed.
	 */
	public static int wordGravity = Gravity.LEFT
			| Gravity.CENTER_HORIZONTAL;
	// 控件是否需要提示语
	public static boolean isNeedHintText = true;
	public static String hintText = "请输入签批意见";
	/**
	 * Values for the penType argument of configSign.
	 */
	public static final int TYPE_BALLPEN = 0;
	public static final int TYPE_BRUSHPEN = 1;
	public static final int TYPE_PENCIL = 2;
	public static final int TYPE_WATERPEN = 3;
	/**
	 * Cache filled by getWordTotalLineText. getWordLineText reuses it while its size equals the
	 * EditText's current line count.
	 */
	private List<EditTextLineInfo> lineInfos = null;
	/**
	 * 已失效的授权码
	 */
	private static final String licenseCodeData = "SxD/phFsuhBWZSmMVtSjKZmn/l/6gSAomW3Vgr9zelJqEARaFyUj6jnNsP/+v1uEBC3ypJ14QXLipWz5tnkK9czfJtUOqn80a09BqQ8nOboDgwtmjDA9vBJBN3DtMRQUAq5yczShlU8fmLTby8yFtvZRu2U+P9ZmWe7gHVvjQelSJ+xJxi1p8RdhBH/Oe7GFR+5O4YLHyeYB1AQeu/SOcEF5KG2ywX46Fpu61hfTihD0ZqPQpRvjd0vh4fOLfVI9Yu3VIXYZ90CozHFR3NQiGdlB6NjW97AjmiVwOmvtbDx3dhWNVXo8WJmWYdGMsgm9O7FbLW+FjhTVD9vebTbOrJTfrdsPAlQTqtH14OoIC4lyKEitJOTWQUXcrHwo+qKAqT1Gef0sMGxnpQTrqKWpvGpSfmiQIyge0LHgl4QboR0wftuLEkBWlLVmZhOwiSDyjvAUerr+e/2o5y15O1GlEO==";
	/**
	 * Every constructor ends in init, so the four children exist no matter how the view is
	 * inflated.
	 */
	public iAppRevisionView(Context context) {
		super(context);
		init(context);
	}
	public iAppRevisionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public iAppRevisionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * helper and fullLayoutParams must be assigned before the init* calls use them. The order of
	 * those calls fixes the drawing order of the children.
	 */
	private void init(Context context){
		setPadding(0, 0, 0, 0);
		helper = RevisionBitmapUtil.getInstance();
		fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		appContext = context;
		initRevisionImageView(context);
		initSignViews(context);
		initWordView(context);
	}
	/**
	 * The handwriting view starts visible but cannot draw until setSignEnabled(true). Its
	 * transparent background lets the grid and the revision image show through.
	 */
	private void initSignViews(Context context) {
		gridImageView = new ImageView(context);
		this.addView(gridImageView, fullLayoutParams);
		gridImageView.setVisibility(View.GONE);

		signView = new AlmeTixView(context);
		this.addView(signView, fullLayoutParams);
		signView.setBackgroundColor(Color.TRANSPARENT);
		signView.setVisibility(View.VISIBLE);
		// 设置手写默认没有使能
		signView.setCanDraw(false);
	}
	/**
	 * Touch zoom comes from the helper. The view stays hidden until showRevisionImage.
	 */
	private void initRevisionImageView(Context context) {
		revisionImageView = new ImageView(context);
		this.addView(revisionImageView, fullLayoutParams);

		helper.enableTouchZoom(revisionImageView);
		revisionImageView.setPadding(0, 0, 0, 0);

		revisionImageView.setBackgroundColor(Color.TRANSPARENT);
		revisionImageView.setVisibility(View.GONE);
	}
	/**
	 * In full-text mode the field is prefilled with placeholder characters and gets no gravity or
	 * hint. In both modes it stays hidden until showWordSign.
	 */
	private void initWordView(Context context) {
		wordEdit = new EditText(context);
		this.addView(wordEdit, fullLayoutParams);
		if (isFullTextMode) {
			// 处理全屏模式文字问题
			fillFullModeText();
		} else {
			wordEdit.setGravity(wordGravity);
			if (isNeedHintText) {
				// 向控件中插入提示语
				wordEdit.setHint(hintText);
			}
		}
		wordEdit.setBackgroundColor(Color.TRANSPARENT);
		wordEdit.setVisibility(View.GONE);
	}
	/**
	 * 结束Erase模式控制
	 */
	public void cancelEarseMode() {
		// Restores the colour that enterEarseMode saved, so call it only after enterEarseMode.
		// savedPenColor holds 0 until that call.
		if (signView.getVisibility() == View.VISIBLE) {
			signView.setPenColor(savedPenColor);
		}
	}
	/**
	 * 取消保存笔迹的参数配置<br>
	 * 相关方法：<br>
	 * setRevisionHandler(Handler revisionHandler)
	 */
	public void cancelRevisionHandler() {
		// Stops the auto-save that setRevisionHandler turned on.
		signView.cancelAutoSaveContent();
	}
	/**
	 * 清空手写笔迹
	 */
	public void clearSign() {
		if (signView.getVisibility() == View.VISIBLE) {
			signView.clear();
		}
	}
	public void clearWord() {
		if (wordEdit.getVisibility() == View.VISIBLE) {
			// In full-text mode the text is refilled with placeholders instead of emptied, which
			// keeps its fixed length.
			if (isFullTextMode) {
				// 处理全屏模式文字问题
				fillFullModeText();
			} else {
				wordEdit.setText("");
			}
		}
	}
	/**
	 * 配置手写相关的参数
	 *
	 * @param penColor
	 *            手写颜色
	 * @param penSize
	 *            手写笔宽度
	 * @param penType
	 *            手写笔类型：<br>
	 * {@link #TYPE_BALLPEN} - 圆珠笔<br>
	 * {@link #TYPE_BRUSHPEN} - 毛笔<br>
	 * {@link #TYPE_PENCIL} - 铅笔<br>
	 * {@link #TYPE_WATERPEN} - 水笔
	 */
	public void configSign(int penColor, float penSize, int penType) {
		signView.setPenColor(penColor);
		signView.setPenSize(penSize);
		signView.setPenType(penType);
	}
	/**
	 * 配置文字输入模式的文字信息
	 *
	 * @param textColor
	 *            文字颜色
	 * @param textSize
	 *            文字大小
	 * @param typeface
	 *            字体类型
	 */
	public void configWord(int textColor, float textSize, Typeface typeface) {
		wordEdit.setTextColor(textColor);
		wordEdit.setTextSize(textSize);
		wordEdit.setTypeface(typeface);
	}
	/**
	 * 显示签名笔迹<br>
	 * 相关方法:<br>
	 * LinkedList\<Point\> exportHandwritePoints() <br>
	 * void drawHandwritePoints(LinkedList\<Point\> writePoints)
	 *
	 * @param linkedList
	 *            手写笔迹点信息
	 */
	@SuppressLint("NewApi")
	public void drawHandwritePoints(LinkedList<Point> linkedList) {
		// Points are replayed only into an empty handwriting view; if strokes already exist,
		// nothing happens. With an empty view, a null list throws NullPointerException in the
		// loop.
		if (signView.isEmpty()) {
			for (Point p : linkedList) {
				signView.redrawPoint(p, 1.0f, true, signView.getY());
			}
			signView.invalidate();
		}
	}
	/**
	 * 消除笔迹模式
	 */
	public void enterEarseMode() {
		if (signView.getVisibility() == View.VISIBLE) {
			// Erasing works by drawing in transparent ink. The real colour is kept here so
			// cancelEarseMode can restore it.
			savedPenColor = signView.getPenColor();
			signView.setPenColor(Color.TRANSPARENT);
		}
	}
	/**
	 * 导出手写笔迹点信息<br>
	 * 相关方法:<br>
	 * void drawHandwritePoints(LinkedList\<Point\> writePoints) <br>
	 */
	public LinkedList<Point> exportHandwritePoints() {
		// Returns null rather than an empty list when nothing is drawn. Callers pass the result
		// back to drawHandwritePoints.
		LinkedList<Point> linkedList = null;
		if (!signView.isEmpty()) {
			linkedList = signView.getWritePoints();
		}
		return linkedList;
	}
	/**
	 * 导出笔迹显示的有效区域
	 */
	public RectF exportSignValidArea() {
		// Null when there are no strokes, so callers must check before using the rectangle.
		RectF rectF = null;
		if (!signView.isEmpty()) {
			rectF = signView.getCoordinatesRect();
		}

		return rectF;
	}
	/**
	 * 获取相应的印章图片
	 *
	 * @param name
	 *            印章字段名称
	 */
	public Bitmap getFieldBitmapByName(String name) {
		// The layers are stacked in this order: sign and word, then the saved final field image,
		// then the signature, then the history. At each stage, if nothing has been composed yet,
		// that layer alone becomes the result. The composed part so far is always the second
		// bitmap, and both bitmaps sit at (0,0). Example: with only the word and history files
		// present, the result is the word image, then history overlaid with it, and that is saved
		// to finalFieldPath. Requires setFieldName, because fieldName and finalFieldFile are used
		// without null checks.
		Bitmap resultBitmap = null;
		if (!onlyRead) {
			if (fieldName.equals(name)) {
				if (signFile != null && signFile.exists() && wordFile != null
						&& wordFile.exists()) {
					Bitmap signBitmap = helper
							.getBitmapFromFile(signFile);
					Bitmap wordBitmap = helper
							.getBitmapFromFile(wordFile);
					float[] firXY = { 0, 0 };
					float[] secXY = { 0, 0 };
					resultBitmap = helper.drawBitmapsOverlay(
							signBitmap, wordBitmap, isImageBgWhite,
							firXY, secXY);
				} else if (wordFile != null && wordFile.exists()) {
					resultBitmap = helper
							.getBitmapFromFile(wordFile);
				} else if (signFile != null && signFile.exists()) {
					resultBitmap = helper
							.getBitmapFromFile(signFile);
				}
				// Because the result is written back to finalFieldPath, each call builds on the
				// previous output. The stack grows until setFieldName deletes that file.
				if (finalFieldFile.exists() && resultBitmap != null) {
					Bitmap existsBitmap = helper
							.getBitmapFromFile(finalFieldFile);
					float[] firXY = { 0, 0 };
					float[] secXY = { 0, 0 };
					resultBitmap = helper.drawBitmapsOverlay(
							existsBitmap, resultBitmap,
							isImageBgWhite, firXY, secXY);
				} else if (finalFieldFile.exists()) {
					resultBitmap = helper
							.getBitmapFromFile(finalFieldFile);
				}
				if (resultBitmap != null && signatureFile != null
						&& signatureFile.exists()) {
					Bitmap signatureFileBitmap = helper
							.getBitmapFromFile(signatureFile);
					float[] firXY = { 0, 0 };
					float[] secXY = { 0, 0 };
					resultBitmap = helper.drawBitmapsOverlay(
							signatureFileBitmap, resultBitmap,
							isImageBgWhite, firXY, secXY);
				} else if (signatureFile != null
						&& signatureFile.exists()) {
					resultBitmap = helper
							.getBitmapFromFile(signatureFile);
				}
				if (resultBitmap != null && historyFile != null
						&& historyFile.exists()) {
					// 叠加历史签名的笔迹
					Bitmap historyFileBitmap = helper
							.getBitmapFromFile(historyFile);
					float[] firXY = { 0, 0 };
					float[] secXY = { 0, 0 };
					resultBitmap = helper.drawBitmapsOverlay(
							historyFileBitmap, resultBitmap,
							isImageBgWhite, firXY, secXY);
				} else if (historyFile != null
						&& historyFile.exists()) {
					resultBitmap = helper
							.getBitmapFromFile(historyFile);
				}
				if (resultBitmap != null) {
					helper.saveBitmap(finalFieldPath, resultBitmap,
							CompressFormat.PNG, true);
				}
			}
		}
		// Runs even when read-only or when the name does not match. Layers must be saved again
		// before the next call; only the File references are dropped, and the files stay on disk.
		signFile = null;
		wordFile = null;
		signatureFile = null;
		historyFile = null;
		return resultBitmap;
	}
	public String getFieldName() {
		return fieldName;
	}
	/**
	 * 加盖Icon图片的印章（导出印章图）<br>
	 * 相关方法:<br>
	 * saveStampRevisionImage(Bitmap imageBitmap, RectF validArea)
	 *
	 * @param validArea
	 *            印章区域
	 * @param imageBitmap
	 *            指定的Icon图片
	 */
	public Bitmap getStampCustomBitmap(Bitmap imageBitmap,
																		 Bitmap customBitmap, RectF validArea) {
		Bitmap resultBitmap;
		if (imageBitmap != null) {
			// The stamp text is generated only when empty: a carriage return followed by the
			// current date in year-month-day form, with no name. Once set, every stamp method
			// reuses it.
			if (TextUtils.isEmpty(stampText)) {
				stampText = "\r" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			}
			// validArea must be non-null whenever imageBitmap is. Its float size is truncated, so
			// a width of 120.7 gives 120.
			Bitmap timeBitmap = helper.createTextBitmapWithImage(
					(int) validArea.width(),
					(int) validArea.height(), customBitmap, stampText);
			resultBitmap = helper.spliceBitmap(imageBitmap, timeBitmap,
					isImageBgWhite);
		} else {
			resultBitmap = null;
		}
		return resultBitmap;
	}
	/**
	 * @return 印章文字
	 */
	public String getStampText() {
		return stampText;
	}
	/**
	 * 利用当前修订控件的参数生成印章时间图片
	 *
	 * @param imageBitmap
	 *            参考印章图片
	 * @param name
	 *            印章字段名称
	 * @return 印章时间Bitmap
	 */
	public Bitmap getStampTextBitmap(Bitmap imageBitmap, String name) {
		Bitmap resultBitmap = null;
		if (imageBitmap != null) {
			// Unlike the icon variants, this one puts the field name before the carriage return.
			// If stampText is already set, the name passed here is ignored.
			if (TextUtils.isEmpty(stampText)) {
				stampText = name + "\r"
						+ new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
			}
			resultBitmap = helper.drawStampedBitmap(imageBitmap, stampText,
					isImageBgWhite);
		}
		return resultBitmap;
	}
	/**
	 * These time-text getters only forward to the helper, which keeps the values set by
	 * setTimeTextInfo and setStampTextBottomSpace.
	 */
	public int getTimeTextBottomSpace() {
		return helper.getBottomSpace();
	}
	/**
	 * 获取时间文字的高度
	 */
	public int getTimeTextHeight() {
		return helper.getTextHeight();
	}
	/**
	 * 获取时间文字之间的间距
	 */
	public int getTimeTextSpace() {
		return helper.getTextSpace();
	}
	/**
	 * 获取时间文字的宽度
	 */
	public int getTimeTextWidth() {
		return helper.getTextWidth();
	}
	public Paint.Align getTime_textAlign() {
		return helper.getTextAlign();
	}
	public int getTime_textColor() {
		return helper.getTextColor();
	}
	public int getTime_textSize() {
		return helper.getTextSize();
	}
	public String getWord() {
		String text = "";
		// Returns "" while the text view is hidden, even if it holds text.
		if (wordEdit.getVisibility() == View.VISIBLE) {
			text = wordEdit.getText().toString();
		}
		return text;
	}
	public EditTextLineInfo getWordLineText(int index) {
		EditTextLineInfo lineInfo = null;
		if (wordEdit.getVisibility() == View.VISIBLE) {
			// The cache is rebuilt only when the line count changes. An edit that keeps the same
			// number of lines is answered from the cached entries.
			if (lineInfos == null || lineInfos.size() != wordEdit.getLineCount()) {
				getWordTotalLineText();
			}
			if (lineInfos != null) {
				if (lineInfos.size() > 0) {
					// index must lie between 0 and lineCount - 1, or List.get throws
					// IndexOutOfBoundsException. An empty list gives null.
					lineInfo = lineInfos.get(index);
				}
			}
		}
		return lineInfo;
	}
	public int getWordTotalCount() {
		int count = 0;
		if (wordEdit.getVisibility() == View.VISIBLE) {
			count = wordEdit.getLineCount();
		}
		return count;
	}
	public List<EditTextLineInfo> getWordTotalLineText() {
		EditTextLineInfo lineInfo;
		List<EditTextLineInfo> infos = new ArrayList<EditTextLineInfo>();
		if (wordEdit.getVisibility() == View.VISIBLE) {
			// Each entry records the line's substring (which includes a trailing newline if there
			// is one), its width, its height (bottom minus top), its baseline, the running maximum
			// width and the height of the whole layout.
			Layout layout = wordEdit.getLayout();
			String text = layout.getText().toString();
			int lineCount = getWordTotalCount();
			String lineText;
			float lineWidth;
			float lineHeight;
			int total_width = 0;
			float t_width;
			for (int i = 0; i < lineCount; i++) {
				lineText = text.substring(layout.getLineStart(i),
						layout.getLineEnd(i));
				lineWidth = layout.getLineWidth(i);
				lineHeight = layout.getLineBottom(i) - layout.getLineTop(i);
				lineInfo = new EditTextLineInfo();
				lineInfo.setIndex(i);
				lineInfo.setText(lineText);
				lineInfo.setWidth(lineWidth);
				lineInfo.setHeight(lineHeight);
				lineInfo.setBaseline(layout.getLineBaseline(i));
				// Keeps the widest line seen so far, truncated to int. Example: widths 80, 120.6
				// and 90 give total_width 80, 120 and 120.
				t_width = total_width;
				t_width = (t_width > lineWidth) ? t_width : lineWidth;
				total_width = (int) t_width;
				lineInfo.setTotal_width(total_width);
				lineInfo.setTotal_height(layout.getHeight());
				infos.add(lineInfo);
			}
			// The cache is replaced only while visible. When hidden, an empty list is returned and
			// the old cache is left as it was.
			lineInfos = infos;
		}
		return infos;
	}

	/**
	 * Checks both inputs whatever is visible, so hidden text or strokes still count as content.
	 */
	public boolean isEmpty() {
		return signView.isEmpty()
				&& TextUtils.isEmpty(wordEdit.getText().toString());
	}
	public void redoSign() {
		if (signView.getVisibility() == View.VISIBLE) {
			signView.redo();
		}
	}
	/**
	 * 保存印章中历史签字的图片
	 *
	 * @param name
	 *            印章字段名称
	 * @param historyBitmap
	 *            历史印章Bitmap
	 */
	public void saveFieldHistoryBimtap(String name,
			Bitmap historyBitmap) {
		// Ignored when the name does not match this field. The File reference is read, and then
		// cleared, by the next getFieldBitmapByName call.
		if (fieldName.equals(name)) {
			helper.saveBitmap(finalHistoryPath, historyBitmap,
					CompressFormat.PNG, true);
			historyFile = new File(finalHistoryPath);
		}
	}
	/**
	 * 保存手写签名的Bitmap
	 *
	 * @param fieldName
	 *            印章字段名称
	 * @param signBitmap
	 *            手写签名的Bitmap
	 */
	public void saveFieldSignBitmap(String fieldName, Bitmap signBitmap) {
		// The same pattern as the history save: the layer is written only for a matching name, and
		// its reference is kept for getFieldBitmapByName.
		if (this.fieldName.equals(fieldName)) {
			helper.saveBitmap(signTempPath, signBitmap, CompressFormat.PNG,
					true);
			signFile = new File(signTempPath);
		}
	}
	/**
	 * 保存印章中签名图片（删除背景）的图片
	 *
	 * @param name
	 *            印章字段名称
	 * @param signatureBitmap
	 *            签名图片（删除背景）的Bitmap
	 */
	public void saveFieldSignatureBitmap(String name,
			Bitmap signatureBitmap) {
		// The signature layer, if present, is stacked above the sign, word and final images during
		// composition.
		if (fieldName.equals(name)) {
			helper.saveBitmap(signatureTempPath, signatureBitmap,
					CompressFormat.PNG, true);
			signatureFile = new File(signatureTempPath);
		}
	}
	/**
	 * 保存文字印章的Bitmap
	 *
	 * @param fieldName
	 *            印章字段名称
	 * @param wordBitmap
	 *            文字印章的Bitmap
	 */
	public void saveFieldWordBitmap(String fieldName, Bitmap wordBitmap) {
		if (this.fieldName.equals(fieldName)) {
			helper.saveBitmap(wordTempPath, wordBitmap, CompressFormat.PNG,
					true);
			wordFile = new File(wordTempPath);
		}
	}
	/**
	 * 导出修订稿截屏的图片
	 */
	public Bitmap saveRevisionImage(String name, boolean isStamped) {
		// name and isStamped are not read. The result is Bitmap.createBitmap applied to the
		// captured view.
		Bitmap validBitmap = helper.captureView(this);
		if (validBitmap != null) {
			return Bitmap.createBitmap(validBitmap);
		}
		return null;
	}
	/**
	 * 截取有效区域,并且加盖 时间戳（可以完全显示整个签批的笔迹）
	 *
	 * @param name
	 *            印章字段名称
	 * @param isStamped
	 *            是否需要加上时间戳
	 */
	public Bitmap saveRevisionValidImage(String name, boolean isStamped) {
		Bitmap capuredBitmap = helper.captureView(this);
		Bitmap resultBitmap;
		if (capuredBitmap != null) {
			// 导出签批文字以及手写的区域
			Bitmap validBitmap = helper.cutImage(capuredBitmap,
					isImageBgWhite);
			// The capture is recycled once it has been cropped, since only the cropped bitmap is
			// used after this point.
			if ((capuredBitmap != null) && (!capuredBitmap.isRecycled())) {
				capuredBitmap.recycle();
			}
			if (validBitmap != null) {

				if (isStamped) {
					if (TextUtils.isEmpty(stampText)) {
						stampText = name + "\r"
								+ new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date());
					}
					resultBitmap = helper.drawStampedBitmap(validBitmap,
							stampText, isImageBgWhite);
				} else {
					resultBitmap = Bitmap.createBitmap(validBitmap);
					if ((validBitmap != null) && (!validBitmap.isRecycled())) {
						validBitmap.recycle();
					}
				}
			} else {
				resultBitmap = null;
			}
		} else {
			resultBitmap = null;
		}
		return resultBitmap;
	}
	/**
	 * 截取手写的有效区域
	 */
	public Bitmap saveSign() {
		Bitmap bitmap = null;
		if (signView.getVisibility() == View.VISIBLE) {
			if (!signView.isEmpty()) {
				// Exports the whole view area. saveValidSign instead crops to the strokes.
				bitmap = signView.exportToBitmapArea(new RectF(0f, 0f, signView.getWidth(), signView.getHeight()));
			}
		}
		return bitmap;
	}
	/**
	 * 加盖时间文字的印章（导出印章图）<br>
	 * 相关方法:<br>
	 * getStampCustomBitmap(Bitmap imageBitmap, Bitmap customBitmap, RectF validArea) <br>
	 * @param name
	 *            印章字段名称
	 * @param validArea
	 *            印章区域
	 */
	public Bitmap saveStampRevisionImage(String name,
			RectF validArea) {
		Bitmap capuredBitmap = helper.captureView(this);
		Bitmap resultBitmap;
		if (capuredBitmap != null) {
			if (TextUtils.isEmpty(stampText)) {
				stampText = name + "\r"
						+ new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
			}
			// The text bitmap is sized to validArea and placed at its top-left corner on the full
			// capture. Example: validArea (200, 300, 320, 340) gives a 120x40 text image drawn at
			// (200, 300).
			Bitmap timeBitmap = helper.createTextBitmap(
					(int) validArea.width(),
					(int) validArea.height(), stampText);
			float[] firXY = { 0, 0 };
			float[] secXY = { validArea.left, validArea.top };
			resultBitmap = helper.drawBitmapsOverlay(capuredBitmap,
					timeBitmap, isImageBgWhite, firXY, secXY);
		} else {
			resultBitmap = null;
		}
		return resultBitmap;
	}
	/**
	 * 加盖Icon图片的印章（导出印章图）<br>
	 * 相关方法:<br>
	 * getStampCustomBitmap(Bitmap imageBitmap, Bitmap customBitmap, RectF validArea) <br>
	 * @param imgBitmap
	 *            指定的Icon图片
	 * @param validArea
	 *            印章区域
	 */
	public Bitmap saveStampRevisionImage(Bitmap imgBitmap, RectF validArea) {
		Bitmap resultBitmap;
		Bitmap capuredBitmap = helper.captureView(this);
		if (capuredBitmap != null) {
			if (TextUtils.isEmpty(stampText)) {
				// The icon variant leaves the name out of the generated stamp text, the same way
				// getStampCustomBitmap does.
				stampText = "\r"
						+ new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
			}
			Bitmap timeBitmap = helper.createTextBitmapWithImage(
					(int) validArea.width(),
					(int) validArea.height(), imgBitmap, stampText);
			float[] firXY = { 0, 0 };
			float[] secXY = { validArea.left, validArea.top };
			resultBitmap = helper.drawBitmapsOverlay(capuredBitmap,
					timeBitmap, isImageBgWhite, firXY, secXY);
		} else {
			resultBitmap = null;
		}
		return resultBitmap;
	}
	/**
	 * 获取有效的手写签批（笔迹有效裁剪 容大小调整 裕量为2）
	 *
	 * @return 手写签名
	 */
	public Bitmap saveValidSign() {
		Bitmap bitmap = null;
		if (signView.getVisibility() == View.VISIBLE) {
			if (!signView.isEmpty()) {
				// The bounds come from the strokes, adjusted with the argument 2.
				bitmap = signView.exportToBitmapArea(signView.getAdjustiveCoordinatesRect(2));
			}
		}
		return bitmap;
	}
	/**
	 * 获取最后一行文字Bitmap
	 */
	public Bitmap saveValidWord() {
		Bitmap bitmap = null;
		if (wordEdit.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(wordEdit.getText().toString())) {
				Layout layout = wordEdit.getLayout();
				// The last line is queried, but its total_width is the running maximum over all
				// lines, so the width is that of the widest line.
				int width = getWordLineText(getWordTotalCount() - 1)
						.getTotal_width();
				bitmap = helper.layoutToBitmap(layout, width);
			}
		}
		return bitmap;
	}
	/**
	 * 获取有效的文本的Bitmap
	 *
	 * @return 有效的文字batmap
	 */
	public Bitmap saveWord() {
		Bitmap bitmap = null;
		if (wordEdit.getVisibility() == View.VISIBLE) {
			if (!TextUtils.isEmpty(wordEdit.getText().toString())) {
				// Hides the caret so it is not captured. It is not restored here; showWordSign
				// turns it back on.
				wordEdit.setCursorVisible(false);
				Bitmap capuredBitmap = helper.captureView(wordEdit);
				if (capuredBitmap != null) {
					// The capture goes through one fixed cache file, temp.png, which every call
					// overwrites. The returned bitmap is the one decoded back from it.
					String path = appContext.getCacheDir() + File.separator
							+ "temp" + ".png";
					helper.saveBitmap(path, capuredBitmap,
							CompressFormat.PNG, true);
					File tempFile = new File(path);
					bitmap = helper.getBitmapFromFile(tempFile);
				}
			}
		}
		return bitmap;
	}

	public void setBgIsWhite(boolean bgIsWhite) {
		// Writes the static flag, so it changes export and overlay behaviour for every instance.
		iAppRevisionView.isImageBgWhite = bgIsWhite;
	}

	public void setCommonText(String wordText) {
		if (isFullTextMode) {
			// In full-text mode, the same number of placeholder characters is removed as is
			// inserted, up to the end of the text, so the total length stays fixed while enough
			// remain. For example, with the cursor at 10,
			// inserting 3 characters deletes 10 to 13 first.
			int startSelection = wordEdit.getSelectionStart();
			Editable editable = wordEdit.getText();
			editable.delete(startSelection,
					Math.min(startSelection + wordText.length(), editable.length()));
			editable.insert(startSelection, wordText);
		} else {
			// Outside full-text mode the text is always appended at the end, whatever the cursor
			// position.
			wordEdit.append(wordText);
		}
	}
	/**
	 * 初始化KGSign签批控件
	 *<br>
	 *
	 *
	 * @param oldActivity
	 * @param licenceCode 授权码
	 */
	public void setCopyRight(Activity oldActivity, String licenceCode) {
		// A code equal to the stored constant only shows a toast and returns, so no authorization
		// happens. A null activity also skips authorization.
		if (licenseCodeData.equals(licenceCode)) {
			Toast.makeText(oldActivity, "授权码失效，请升级授权码！", Toast.LENGTH_LONG).show();
			return;
		}
		if (oldActivity != null) {
			signView.setAuthorization(oldActivity, oldActivity, licenceCode, "4", "", "");
		}
	}

	public void setEarseMode(boolean isInEarseMode) {
		signView.setErasureMode(isInEarseMode);
	}
	/**
	 * 设置印章控件的相应的名称
	 *
	 * @param fieldName
	 *            印章字段名称
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
		// fieldName is joined directly to the suffix. Example: "opinion" gives "<files
		// dir>/opiniontempSignBitmap.png".
		signTempPath = appContext.getFilesDir() + File.separator + fieldName
				+ "tempSignBitmap.png";
		wordTempPath = appContext.getFilesDir() + File.separator + fieldName
				+ "tempWordBitmap.png";
		signatureTempPath = appContext.getFilesDir() + File.separator
				+ fieldName + "tempSignatureBitmap.png";
		finalFieldPath = appContext.getFilesDir() + File.separator + fieldName
				+ "finalFieldBitmap.png";
		finalHistoryPath = appContext.getFilesDir() + File.separator
				+ fieldName + "finalHistoryBitmap.png";
		finalFieldFile = new File(finalFieldPath);
		// Only the final image is deleted, so composition starts over for this field. Layer files
		// stay and are overwritten by the next saves.
		if (finalFieldFile.exists()) {
			finalFieldFile.delete();
		}
	}

	/**
	 * 内置的签名格线
	 * @param isGrid	false则不开启，true则开启，默认背景matts
	 */
	public void setGridStyle(boolean isGrid) {

		// false does nothing, so the grid cannot be hidden through this method. true also shows
		// the revision image view beneath the grid.
		if (isGrid){
			gridImageView.setVisibility(View.VISIBLE);
			Bitmap mBgBitmap = helper.loadAssetBitmap(appContext, "almetix_matts.png");
			gridImageView.setImageBitmap(mBgBitmap);
			revisionImageView.setVisibility(View.VISIBLE);
		}
	}

	public void setGridStyle(boolean isGrid, Bitmap mBgBitmap) {

		if (isGrid){
			gridImageView.setVisibility(View.VISIBLE);
			gridImageView.setImageBitmap(mBgBitmap);
			revisionImageView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 *  设置启动后自动保存笔迹的时间间隔
	 * @param gridStyleAutoSaveTime
	 */
	public void setGridStyleAutoSaveTime(long gridStyleAutoSaveTime) {
		// Applied only if the handwriting view is visible at the time of the call.
		if (signView.getVisibility() == View.VISIBLE) {
			signView.setAutoSaveTime(gridStyleAutoSaveTime);
		}
	}

	/**
	 *  是否保留格子区域以外的笔迹
	 * @param gridStyleSaveAllArea
	 */
	public void setGridStyleSaveAllArea(boolean gridStyleSaveAllArea) {
		if (signView.getVisibility() == View.VISIBLE) {
			signView.isSaveAllAreaInGrid(gridStyleSaveAllArea, null);
		}
	}
	/**
	 * 设置fieldImageView展示的Bitmap的样式
	 *
	 * @param scaleType
	 */
	public void setImageScaleType(ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}
	/**
	 * 设置控件是否只读，只读就不能编辑（删除，编辑）
	 */
	public void setOnlyRead(boolean onlyRead) {
		// Besides locking input, this makes getFieldBitmapByName return null until it is turned
		// off.
		this.onlyRead = onlyRead;
		if (onlyRead) {
			signView.lockView();
			wordEdit.setEnabled(false);
		} else {
			signView.unLockView();
			wordEdit.setEnabled(true);
		}
	}
	public void setRevisionHandler(Handler revisionHandler) {
		// The adjustive value is taken from the pen size at call time, so call configSign first
		// when the size matters.
		signView.setAdjustiveValue(signView.getPenSize());
		signView.setCanAutoSaveContent(true, revisionHandler);
	}
	public void setShowSize(int showSize) {
		// getLayoutParams returns null until params are set or the view is added to a parent, so
		// call this only after that.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = showSize;
		layoutParams.height = showSize;
		setLayoutParams(layoutParams);
	}
	public void setShowSize(int showWidth, int showHeight) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = showWidth;
		layoutParams.height = showHeight;
		setLayoutParams(layoutParams);
	}
	public void setSignEnabled(boolean enable) {
		// The handwriting view starts with drawing disabled, so this call is needed before the
		// user can write.
		signView.setCanDraw(enable);
	}

	public void setSignSupportEbenMode(boolean supportEbenMode) {
		signView.setSupportEbenT7Mode(supportEbenMode);
	}
	/**
	 * 设置印章内容
	 *
	 * @param stampText
	 */
	public void setStampText(String stampText) {
		// An empty or null value makes the next stamp method generate a new date text.
		this.stampText = stampText;
	}
	/**
	 * 设置印章时间距离底部的距离
	 *
	 * @param bottomSpace *
	 */
	public void setStampTextBottomSpace(int bottomSpace) {
		helper.setBottomSpace(bottomSpace);
	}
	/**
	 * 设置印章图章样式
	 *
	 * @param textSize
	 *            ：文字大小
	 * @param textColor
	 *            ：文字颜色
	 * @param textWidth
	 *            文字宽度(两个汉字)
	 * @param textHeight
	 *            文字高度(两个汉字)
	 * @param textSpace
	 *            ：文字离底部、左部的距离
	 * @param textAlign
	 */
	public void setTimeTextInfo(int textSize, int textColor, int textWidth,
			int textHeight, int textSpace, Paint.Align textAlign) {
		helper.setTextInfo(textSize, textColor, textWidth, textHeight,
				textSpace, textAlign);
	}
	/**
	 * 展示修订稿
	 */
	public void showRevisionImage(Bitmap revisionBitmap,
			boolean onlyShowRevisionImage) {
		// scaleType is applied here. The disabled state set below is never re-enabled anywhere in
		// this class.
		revisionImageView.setVisibility(View.VISIBLE);
		revisionImageView.setImageBitmap(revisionBitmap);
		revisionImageView.setScaleType(scaleType);
		if (onlyShowRevisionImage) {
			revisionImageView.setEnabled(false);
		}
		wordEdit.setVisibility(View.GONE);
		signView.setVisibility(View.GONE);
		if (gridImageView != null && gridImageView.getVisibility() == View.VISIBLE) {
			gridImageView.setVisibility(View.GONE);
		}
	}
	public void showWordSign() {
		signView.setVisibility(View.GONE);
		// The cursor is shown again here, undoing the change made by saveWord.
		wordEdit.setVisibility(View.VISIBLE);
		wordEdit.setCursorVisible(true);
		revisionImageView.setVisibility(View.GONE);
		if (gridImageView != null && gridImageView.getVisibility() == View.VISIBLE) {
			gridImageView.setVisibility(View.GONE);
		}
	}
	/**
	 * 撤销手写的最后一块笔迹
	 */
	public void undoSign() {
		if (signView.getVisibility() == View.VISIBLE) {
			signView.undo();
		}
	}
	/**
	 * 使用手写模式
	 */
	public void useWriteSign() {
		// The grid view is not touched, so a grid set earlier stays visible under the strokes.
		signView.setVisibility(View.VISIBLE);
		wordEdit.setVisibility(View.GONE);
		revisionImageView.setVisibility(View.GONE);
	}

	public void useWordSign() {}

	/**
	 * 全屏全文下创建很长的空白全文
	 */
	private void fillFullModeText() {
		// With the default fullModeTextSize of 500, appending "\b\t" 500 times gives a text of
		// 1000 characters. setCommonText keeps that length while inserting.
		wordEdit.setText("");
		wordEdit.setDrawingCacheEnabled(true);
		for (int i = 0; i < fullModeTextSize; i++) {
			wordEdit.append("\b\t");
		}
	}
}
