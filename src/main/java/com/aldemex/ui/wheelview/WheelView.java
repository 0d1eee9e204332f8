package com.aldemex.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical picker wheel: the adapter's items scroll past a centre band (drawn between two
 * divider lines); drags, flings and taps move it, and when it comes to rest on an item the
 * OnItemSelectedListener hears that item's index. The scroll tasks (StepScrollTask,
 * FlingScrollTask) run on a timer thread and ask the handler to redraw on the UI thread.
 */
public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    public enum DividerType {
        FILL, WRAP
    }

    private static final int VELOCITY_FLING = 5;

    final Handler handler;
    OnItemSelectedListener onItemSelectedListener;
    private final GestureDetector gestureDetector;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;
    private DividerType dividerType = DividerType.FILL;
    private float textSize;
    private int textColorOut = 0xFFa8a8a8;
    private int textColorCenter = 0xFF2a2a2a;
    private int dividerColor = 0xFFd5d5d5;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 11;
    private int gravity = Gravity.CENTER;

    boolean isLoop = true;
    float itemHeight;
    float totalScrollY;
    int initPosition;
    private int selectedItem;
    private int preCurrentIndex;
    private float previousY;
    private long startTime;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        handler = new WheelMessageHandler(this);
        gestureDetector = new GestureDetector(context, new FlingGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        initPaints();
    }

    private void initPaints() {
        paintOuterText.setColor(textColorOut);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(textColorCenter);
        paintCenterText.setTextSize(textSize);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTypeface(Typeface.DEFAULT);
        paintIndicator.setColor(dividerColor);
        paintIndicator.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setTextSize(float size) {
        if (size > 0.0F) {
            textSize = size * getResources().getDisplayMetrics().scaledDensity;
            paintOuterText.setTextSize(textSize);
            paintCenterText.setTextSize(textSize);
            requestLayout();
        }
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        paintOuterText.setColor(color);
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        paintCenterText.setColor(color);
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        paintIndicator.setColor(color);
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier != 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
        }
    }

    /** The number of rows shown; made odd so one row sits in the middle. */
    public void setItemsVisibleCount(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        itemsVisible = visibleCount + 2;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        this.selectedItem = currentItem;
        this.initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return 0;
        }
        int count = adapter.getItemsCount();
        if (isLoop && (selectedItem < 0 || selectedItem >= count)) {
            return Math.max(0, Math.min(Math.abs(Math.abs(selectedItem) - count), count - 1));
        }
        return Math.max(0, Math.min(selectedItem, count - 1));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
        itemHeight = lineSpacingMultiplier * (metrics.descent - metrics.ascent);
        int height = (int) (itemHeight * (itemsVisible - 2));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || itemHeight == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        initPosition = Math.min(Math.max(0, initPosition), count - 1);
        int change = (int) (totalScrollY / itemHeight);
        preCurrentIndex = initPosition + change % count;
        if (!isLoop) {
            preCurrentIndex = Math.max(0, Math.min(preCurrentIndex, count - 1));
        } else {
            if (preCurrentIndex < 0) {
                preCurrentIndex = count + preCurrentIndex;
            }
            if (preCurrentIndex > count - 1) {
                preCurrentIndex = preCurrentIndex - count;
            }
        }
        float itemOffset = totalScrollY % itemHeight;

        int width = getWidth();
        float centerY = getHeight() / 2f;
        float firstLineY = centerY - itemHeight / 2;
        float secondLineY = centerY + itemHeight / 2;
        float startX;
        float endX;
        if (dividerType == DividerType.WRAP) {
            float half = paintCenterText.measureText(maxText()) / 2 + itemHeight / 2;
            startX = width / 2f - half;
            endX = width / 2f + half;
        } else {
            startX = 0;
            endX = width;
        }
        canvas.drawLine(startX, firstLineY, endX, firstLineY, paintIndicator);
        canvas.drawLine(startX, secondLineY, endX, secondLineY, paintIndicator);

        float textX = textX(width);
        Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2;
        int half = itemsVisible / 2;
        for (int i = -half; i <= half; i++) {
            int index = preCurrentIndex + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index > count - 1) {
                continue;
            }
            float y = centerY + i * itemHeight - itemOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            boolean inCenter = y > firstLineY && y < secondLineY;
            canvas.drawText(text, textX, y + baselineOffset, inCenter ? paintCenterText : paintOuterText);
        }
        selectedItem = preCurrentIndex;
    }

    private float textX(int width) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float half = paintCenterText.measureText(maxText()) / 2;
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            return width - half - itemHeight / 2;
        } else if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            return half + itemHeight / 2;
        }
        return width / 2f;
    }

    private String maxText() {
        String longest = "";
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                String text = String.valueOf(adapter.getItem(i));
                if (text.length() > longest.length()) {
                    longest = text;
                }
            }
        }
        return longest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        float top = -initPosition * itemHeight;
        float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY = totalScrollY + dy;
                if (!isLoop) {
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            default:
                if (!eventConsumed) {
                    float y = event.getY();
                    double l = Math.acos((getHeight() / 2f - y) / (getHeight() / 2f)) * getHeight() / 2f;
                    int circlePosition = (int) ((l + itemHeight / 2) / itemHeight);
                    float extraOffset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
                    int offset = (int) ((circlePosition - itemsVisible / 2) * itemHeight - extraOffset);
                    if ((System.currentTimeMillis() - startTime) > 120) {
                        smoothScroll(ACTION.DAGGLE);
                    } else {
                        smoothScroll(ACTION.CLICK, offset);
                    }
                }
                break;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            invalidate();
        }
        return true;
    }

    /** Settles the wheel on the nearest item (after a drag or a fling). */
    public void smoothScroll(ACTION action) {
        float offset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
        int mOffset = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
        smoothScroll(action, mOffset);
    }

    private void smoothScroll(ACTION action, int offset) {
        cancelFuture();
        future = liveExecutor().scheduleWithFixedDelay(new StepScrollTask(this, offset), 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Starts a fling at the given vertical speed (pixels per second). */
    protected final void scrollBy(float velocityY) {
        cancelFuture();
        future = liveExecutor().scheduleWithFixedDelay(new FlingScrollTask(this, velocityY), 0, VELOCITY_FLING,
                TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    private ScheduledExecutorService liveExecutor() {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        return executor;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        executor.shutdownNow();
        super.onDetachedFromWindow();
    }

    /** The wheel came to rest: tell the listener which item is in the centre. */
    protected final void onItemSelected() {
        if (onItemSelectedListener != null) {
            postDelayed(new SelectedItemNotifier(this), 200L);
        }
    }
}
