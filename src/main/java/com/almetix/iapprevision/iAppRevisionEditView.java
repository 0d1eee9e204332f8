/*
 * Hosts one edit text that collects annotation input inside a scroll container and turns its
 * content into saved bitmaps. Editing calls pass straight to the edit text, while stamp text
 * settings go to the shared RevisionBitmapUtil instance, so they change stamps for every view.
 * Saving asks the edit text for its bitmap, optionally crops the transparent border with cutImage,
 * then either stamps it with a person name and date or copies it. insertScaleBitmap sets a flag
 * that the next onDraw consumes to scroll toward the new lines.
 */
package com.almetix.iapprevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.almetix.kinggridsign.AlmeTixEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ScrollView wrapping a single AlmeTixEditText that holds the annotation. Scrolling and focus
 * are turned off in initView.
 */
public class iAppRevisionEditView extends ScrollView {
	private AlmeTixEditText editText;
	/**
	 * Line count recorded at the last post-insert scroll; starts at 1.
	 */
	private int lineCount = 1;
	private boolean scrollFlag = false;
	/**
	 * Once set by a save or by setEditStampText it is reused as it is, so later saves keep the
	 * first date until it is replaced.
	 */
	private String stampText;
	private RevisionBitmapUtil revisionUtil;
	
	public iAppRevisionEditView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context,attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		revisionUtil = RevisionBitmapUtil.getInstance();
		this.initEditText(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	private void initEditText(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 ViewGroup.LayoutParams.FILL_PARENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT);
		this.editText = new AlmeTixEditText(context);
		// ScrollView takes a single child, so this edit text is its only content.
		this.addView(editText, params);
		this.editText.setFocusable(false);
	}
	
	public iAppRevisionEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public iAppRevisionEditView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * <p>添加源图，如果不手动添加，当对图片批注的时候自动会截取原图覆盖到批注后的图上，如果
	 * 是手动添加则需要调用此方法添加原图。</p>
	 * *
	 * @param source 添加原图。
	 */
	public void addSourceBitmap(Bitmap source){
		// Has an effect only while the static manual flag is on, and that flag is shared by every
		// AlmeTixEditText.
		if(AlmeTixEditText.isNeedAddManually)
			AlmeTixEditText.addInputBitmap(source);
	}
	
	/**
	 * <p>清除批注，将删除已批注的部分。</p>
	 * *
	 */
	public void clearEditText() {
		this.editText.clearEditText();
	}
	
	/**
	 * <p>进入批注状态。</p>
	 *
	 */
	public void enterEditText() {
		this.editText.enterEditText();
	}
	
	/**
	 * <p>得到时间和批注人文字。</p>
	 *
	 */
	public String getEditStampText() {
		return this.stampText;
	}

	/**
	 * <p>得到时间文字高度。</p>
	 * *
	 */
	public int getEditTimeTextHeight() {
		return this.revisionUtil.getTextHeight();
	}

	/**
	 * <p>得到时间文字到图片的距离</p>
	 * *
	 */
	public int getEditTimeTextSpace() {
		return this.revisionUtil.getTextSpace();
	}

	/**
	 * <p>得到时间文字宽度。</p>
	 * *
	 */
	public int getEditTimeTextWidth() {
		return this.revisionUtil.getTextWidth();
	}

	/**
	 * <p>得到对齐方式。</p>
	 * *
	 */
	public Paint.Align getEditTime_textAlign() {
		return this.revisionUtil.getTextAlign();
	}

	/**
	 * <p>得到时间文字颜色。</p>
	 * *
	 */
	public int getEditTime_textColor() {
		return this.revisionUtil.getTextColor();
	}
	
	/**
	 * <p>得到时间文字字体大小。</p>
	 * *
	 */
	public int getEditTime_textSize() {
		return this.revisionUtil.getTextSize();
	}

	/**
	 * <p>得到批注行高度。</p>
	 * *
	 */
	public int getLineHeight() {
		return this.editText.getLine_height();
	}

	/**
	 * <p>根据图片status得到该图片。</p>
	 *
	 * 
	 */
	public Bitmap getSourceRevisionBitmap(int status) {
		return this.editText.getSourceRevisionResult(status);
	}

	/**
	 * <p>得到批注状态图数量。</p>
	 *
	 */
	public int getTotalCount() {
		// Counts the characters in the edit text's content.
		return this.editText.getText().length();
	}
	
	/**
	 * <p>插入缩放图。</p>
	 *
	 * 
	 */
	public void insertScaleBitmap(Bitmap bitmap) {
		this.scrollFlag = true;
		this.editText.insertScaleBitmap(bitmap);
	}
	
	/**
	 * <p>判断批注是否为空。</p>
	 *
	 */
	public boolean isEmpty() {
		return this.editText.isEmpty();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBorder(canvas);
		if (this.scrollFlag) {
			this.scrollFlag = false;
			// The check compares against the stored count, which lacks the +1: stored 1 and 2
			// lines now gives 3 != 1, so 2 is stored and the view scrolls by line height times 3;
			// ScrollView clamps the offset to its content.
			if (this.editText.getLineCount() + 1 != this.lineCount) {
				this.lineCount = this.editText.getLineCount();
				this.scrollBy(0, this.editText.getLine_height() * (this.editText.getLineCount() + 1));
			}
		}
	}

	/**
	 * <p>保存当前批注结果。</p>
	 *
	 * 
	 */
	public Bitmap saveRevisionImage(String personName, boolean isTimeShowed) {
		Bitmap result = null;
		// A null from saveEditText gives a null result. With the stamp on, drawStampedBitmap
		// recycles target; without it the result comes from Bitmap.createBitmap(target).
		Bitmap target = this.editText.saveEditText();
		if (target != null) {
			if (isTimeShowed) {
				if (TextUtils.isEmpty(this.stampText)) {
					String time = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					this.stampText = personName + "\r\n" + time;
				}
				result = this.revisionUtil.drawStampedBitmap(target,
						this.stampText, true);
			} else {
				result = Bitmap.createBitmap(target);
			}
		}
		return result;
	}

	/**
	 * <p>保存当前批注图结果。</p>
	 *
	 */
	public Bitmap saveRevisionValidImage(String personName, boolean isTimeShowed) {
		Bitmap result = null;
		Bitmap target = this.editText.saveEditText();
		if (target != null) {
			// Cropping keeps transparent pixels before stamping, and the stamp then recycles the
			// cropped bitmap rather than target.
			Bitmap bmp = this.revisionUtil.cutImage(target, false);
			if (bmp != null) {
				if (isTimeShowed) {
					if (TextUtils.isEmpty(this.stampText)) {
						String time = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
						this.stampText = personName + "\r\n" + time;
					}
					result = this.revisionUtil.drawStampedBitmap(bmp,
							this.stampText, true);
				} else {
					result = Bitmap.createBitmap(bmp);
				}
			}
		}
		
		return result;
	}

	/**
	 * <p>缩放当前批注图。</p>
	 *
	 */
	public Bitmap scaleBitmap(Bitmap source, float scale) {
		return this.editText.scaleBitmap(source, scale);
	}

	/**
	 * <p>设置插入方式是否为手动。</p>
	 * *
	 * @param isManual 设置是否手动插入原图，默认为false。
	 */
	public void setAddSourceManually(boolean isManual) {
		// Only switches the static flag on; false leaves it unchanged, and the flag is shared by
		// every AlmeTixEditText.
		if(isManual)
			AlmeTixEditText.isNeedAddManually = true;
	}

	/**
	 * <p>设置时间和批注人文字。</p>
	 *
	 */
	public void setEditStampText(String stampText) {
		this.stampText = stampText;
	}

	/**
	 * <p>设置时间文字距离底部的距离。</p>
	 *
	 */
	public void setEditStampTextBottomSpace(int bottom) {
		this.revisionUtil.setBottomSpace(bottom);
	}
	
	/**
	 * <p>设置时间或批注人文字属性值。</p>
	 *
	 */
	public void setEditTimeTextInfo(int width, int height, int myTextSpace, int myTextSize, int color, Paint.Align align) {
		this.revisionUtil.setTextInfo(width, height, myTextSpace, myTextSize, color, align);
	}

	/**
	 * <p>设置批注行高。</p>
	 * *
	 */
	public void setLineHeight(int lineHeight) {
		this.editText.setLine_height(lineHeight);
	}
	
	/**
	 * <p>永久设置批注空格。</p>
	 * *
	 */
	public void setSpaceSize(int spaceSize) {
		// This writes a static field, so the new size applies to every AlmeTixEditText.
		AlmeTixEditText.blank_size = spaceSize;
	}
	
	/**
	 * <p>设置批注空格。</p>
	 */
	public void spaceEditText() {
		this.editText.spaceEditText();
	}

	/**
	 * <p>撤销批注。</p>
	 * *
	 */
	public void undoEditText() {
		this.editText.undoEditText();
	}
	
	private void drawBorder(Canvas canvas) {
		// Uses the current clip bounds, so the 5-pixel gray frame surrounds the area being drawn;
		// the stroke is centred on the rectangle's edges, so part of it falls outside.
		Rect rect = canvas.getClipBounds();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		canvas.drawRect(rect, paint);
	}
}
