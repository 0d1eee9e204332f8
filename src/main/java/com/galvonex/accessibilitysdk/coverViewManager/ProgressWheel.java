package com.galvonex.accessibilitysdk.coverViewManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.permission.cover.ProgressWheelStyleable;

/**
 * There precompute things here to avoid creating new object when needed This
 * isn't too strict, but we can create new objects in the constructor
 */
public class ProgressWheel extends View {

	// Sizes (with defaults)
	private int viewHeight = 0;
	private int viewWidth = 0;
	private int radius = 100;
	private int barLength = 60;
	private int barWidth = 20;
	private int rimWidth = 20;
	private float contourSize = 0;        //轮廓大小
	private int circleColor = 0x00000000;

	// Padding (with defaults)
	private int paddingTop = 5;
	private int paddingBottom = 5;
	private int paddingLeft = 5;
	private int paddingRight = 5;
	private int basePaddingTop = 5;
	private int basePaddingBottom = 5;
	private int basePaddingLeft = 5;
	private int basePaddingRight = 5;

	// Colors (with defaults)
	private int barColor = 0xAA000000;
	private int contourColor = 0xAA000000;        //白点外边框颜色
	private int rimColor = 0xAADDDDDD;

	// Paints
	private Paint barPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint contourPaint = new Paint();

	// Rectangles
	private RectF circleBounds = new RectF();
	private RectF barBounds = new RectF();

	/**
	 * The progress of the progress wheel from 0 to 360. 这里指的是白色轮廓以内的进度
	 */
	private float progress = 0;        //小圆点的位置
	/**
	 * Indicate whether the progress wheel is spinning or not
	 */
	boolean spinning = false;
	/**
	 * The length that the bar spins before a new calculation
	 */
	private float spinSpeed = 2;

	/**
	 * The delay (in milliseconds) between each increment of the spin (affects
	 * spin speed/smoothness)
	 */
	private int delayMillis = 10;

	/**
	 * Reads the XML attributes once. loadAttributes recycles the TypedArray, so it must not be
	 * used after that call.
	 */
	public ProgressWheel(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray attributes = context.obtainStyledAttributes(attrs,
				ProgressWheelStyleable.ProgressWheel);
		loadAttributes(attributes);
	}

	/**
	 * Parse the attributes passed to the view from the XML
	 *
	 * @param attributes the attributes to parse
	 */
	private void loadAttributes(TypedArray attributes) {
		barWidth = (int) attributes.getDimension(ProgressWheelStyleable.ProgressWheel_pwBarWidth, barWidth);
		rimWidth = (int) attributes.getDimension(ProgressWheelStyleable.ProgressWheel_pwRimWidth, rimWidth);
		// Read with getDimension and cast to int, so the value is scaled like a dimension and any
		// fraction is dropped. It is added to progress as degrees per frame.
		spinSpeed = (int) attributes.getDimension(ProgressWheelStyleable.ProgressWheel_pwSpinSpeed, spinSpeed);
		barLength = (int) attributes.getDimension(ProgressWheelStyleable.ProgressWheel_pwBarLength, barLength);
		delayMillis = attributes.getInteger(ProgressWheelStyleable.ProgressWheel_pwDelayMillis, delayMillis);
		// Only a negative delay falls back to 10 ms. Zero is kept, which posts each spin frame
		// with no delay.
		if (delayMillis < 0) {    //spin travel duration
			delayMillis = 10;
		}

		barColor = attributes.getColor(ProgressWheelStyleable.ProgressWheel_pwBarColor, barColor);        //progress color
		rimColor = attributes.getColor(ProgressWheelStyleable.ProgressWheel_pwRimColor, rimColor);        //outside circle color
		circleColor = attributes.getColor(ProgressWheelStyleable.ProgressWheel_pwCircleColor, circleColor);

		contourColor = attributes.getColor(ProgressWheelStyleable.ProgressWheel_pwContourColor, contourColor);        //little circle outline color
		contourSize = attributes.getDimension(ProgressWheelStyleable.ProgressWheel_pwContourSize, contourSize);

		attributes.recycle();
	}

	/**
	 * Wraps by resetting to 0 rather than subtracting 360. At speed 2, 359 becomes 361 and then 0,
	 * while exactly 360 is kept for one more frame.
	 */
	private void advanceSpin() {
		progress += spinSpeed;        //当前进度对应的角度
		if (progress > 360.0f) {
			progress = 0.0f;
		}
		// Schedules the next onDraw, which calls this method again while spinning is true.
		// Clearing spinning ends the loop at the next draw.
		postInvalidateDelayed(delayMillis);
	}

	/**
	 * Compute the padding, the bounds and the radius used to draw the progress wheel
	 */
	private void computeLayout() {
		// This is the excess of the longer side over the shorter, and half of it goes to each
		// opposite padding to centre a square wheel. For example, 300x200 gives vw 100 and vh 0,
		// so left and right padding each grow by 50.
		final int vw = viewWidth - Math.min(viewWidth, viewHeight);
		final int vh = viewHeight - Math.min(viewWidth, viewHeight);

		//padding
		paddingTop = basePaddingTop + (vh / 2);
		paddingBottom = basePaddingBottom + (vh / 2);
		paddingLeft = basePaddingLeft + (vw / 2);
		paddingRight = basePaddingRight + (vw / 2);

		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		// The inner circle is inset half a bar width further than the rim and bar bounds.
		circleBounds = new RectF(paddingLeft + barWidth * 1.5f, paddingTop + barWidth * 1.5f,
				viewWidth - paddingRight - barWidth * 1.5f, viewHeight - paddingBottom - barWidth * 1.5f);

		barBounds = new RectF(paddingLeft + barWidth, paddingTop + barWidth,
				viewWidth - paddingRight - barWidth, viewHeight
				- paddingBottom - barWidth);
		radius = (viewWidth - paddingRight - barWidth) / 2;
	}

	/**
	 * Set the properties of the paints we're using to draw the progress wheel
	 */
	private void initPaints() {

		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);//此处设置的是螺旋轨迹轮廓的宽度

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);//外层轮廓的宽度

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);        //定义的是Paint的样式为空心还是实心

		contourPaint.setColor(contourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
	}

	/**
	 * Turn off spin mode
	 */
	public void stopSpinning() {
		spinning = false;
		progress = 0.0f;
		postInvalidate();
	}

	/**
	 * Puts the view on spin mode
	 */
	public void startSpinning() {
		spinning = true;
		postInvalidate();
	}


	public int getBarLength() {
		return barLength;
	}


	/**
	 * Returns this view's own field (default 5), not the framework padding. computeLayout and
	 * onMeasure read these overrides.
	 */
	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}


	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}


	@Override
	public int getPaddingRight() {
		return paddingRight;
	}


	@Override
	public int getPaddingTop() {
		return paddingTop;
	}


	public int getProgress() {
		return (int) (progress);
	}


	/**
	 * Canvas angles start at 3 o'clock, so the bars start at -90 to begin at 12 o'clock. A start
	 * of 360 with a sweep of 360 draws a full circle.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画最中心的圆
		// Draw the inner circle
		canvas.drawArc(circleBounds, 360, 360, false, circlePaint);

		//画中间的浅色线
		// Draw the rim
		canvas.drawArc(barBounds, 360, 360, false, rimPaint);

		//画初始点在正上角，顺时针旋转的白色长条
		if (spinning) {
			// Draw the spinning bar
			canvas.drawArc(barBounds, progress - 90, barLength, false, barPaint);
		} else {
			// When not spinning, progress is the clockwise sweep in degrees from 12 o'clock, so 0
			// draws nothing.
			canvas.drawArc(barBounds, -90, progress, false, barPaint);
		}

		if (spinning) {
			advanceSpin();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int viewWidth = getMeasuredWidth();
		final int viewHeight = getMeasuredHeight();

		int width = viewWidth - getPaddingLeft() - getPaddingRight();
		int height = viewHeight - getPaddingTop() - getPaddingBottom();

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// When both sides are constrained, the smaller content side is used for both; otherwise
		// the larger one is used. For example, an exact 300x200 with padding 5 gives 290x190
		// content, so 200x200 is measured.
		if (heightMode != MeasureSpec.UNSPECIFIED && widthMode != MeasureSpec.UNSPECIFIED) {
			//If neither width nor height is unspecified, the smaller side is applied to both
			int min = Math.min(width, height);
			width = min;
			height = min;
		} else {
			int max = Math.max(width, height);
			width = max;
			height = max;
		}

		width = width + getPaddingLeft() + getPaddingRight();
		height = height + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes are stored before computeLayout, which reads them. The paints get their attribute
		// colours and widths only here.
		this.viewWidth = w;
		this.viewHeight = h;
		computeLayout();
		initPaints();
		invalidate();
	}


	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}


	/**
	 * This is the base that computeLayout adds its centring offset to at the next size change. It
	 * requests no layout or redraw.
	 */
	public void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		this.basePaddingBottom = paddingBottom;
	}


	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		this.basePaddingLeft = paddingLeft;
	}


	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		this.basePaddingRight = paddingRight;
	}


	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
		this.basePaddingTop = paddingTop;
	}


	/**
	 * Set the progress to a specific value
	 */
	public void setProgress(int i) {
		// Any int is taken as degrees, with no clamp to 0..360. Setting a value stops spinning.
		spinning = false;
		progress = i;
		postInvalidate();
	}
}
