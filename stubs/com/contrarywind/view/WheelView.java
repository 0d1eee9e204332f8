// Stand-in for Android-PickerView's WheelView (com.contrarywind), which no registry here serves: a vertical wheel of items; it
// scrolls with the finger, flings, snaps to the nearest item and reports the item it stops on.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_SMOOTH_SCROLL = 2000;
    private static final int MSG_ITEM_SELECTED = 3000;
    private static final int VISIBLE_ITEMS = 7;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll(ACTION.FLING);
                    break;
                case MSG_ITEM_SELECTED:
                    onItemSelected();
                    break;
                default:
                    break;
            }
        }
    };
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;
    private float itemHeight;
    private volatile float totalScrollY;
    private int initPosition;
    private int selectedItem;
    private float previousY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(Color.GRAY);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        itemHeight = textSize * 2.4f;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrollBy(velocityY);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        initPosition = Math.min(initPosition, Math.max(0, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    /** The item at the centre. */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int position = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        return position;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    /** Snaps to the nearest item, a tenth of the way every 10 ms. */
    public void smoothScroll(ACTION action) {
        cancelFuture();
        float offset = totalScrollY % itemHeight;
        final int[] remaining = {(int) (Math.abs(offset) > itemHeight / 2
                ? (offset > 0 ? itemHeight - offset : -itemHeight - offset) : -offset)};
        future = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(remaining[0]) <= 1) {
                    totalScrollY += remaining[0];
                    cancelFuture();
                    handler.sendEmptyMessage(MSG_ITEM_SELECTED);
                    handler.sendEmptyMessage(MSG_INVALIDATE);
                    return;
                }
                int step = (int) (remaining[0] * 0.1f);
                if (step == 0) {
                    step = remaining[0] < 0 ? -1 : 1;
                }
                totalScrollY += step;
                remaining[0] -= step;
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    /** Flings at this speed, slowing until it stops, then snaps. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        final float[] velocity = {Math.max(-2000f, Math.min(2000f, velocityY))};
        future = executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(velocity[0]) <= 20f) {
                    cancelFuture();
                    handler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                    return;
                }
                totalScrollY -= velocity[0] / 100f;
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    if (totalScrollY <= top || totalScrollY >= bottom) {
                        totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                        velocity[0] = 0;
                    }
                }
                velocity[0] = velocity[0] > 0 ? velocity[0] - 20f : velocity[0] + 20f;
                handler.sendEmptyMessage(MSG_INVALIDATE);
            }
        }, 0, 5, TimeUnit.MILLISECONDS);
    }

    public void onItemSelected() {
        selectedItem = getCurrentItem();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                smoothScroll(ACTION.DAGGLE);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        int first = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - first * itemHeight;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int position = initPosition + first + i;
            if (isLoop) {
                position = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenter : paintOuter;
            Object item = adapter.getItem(position);
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, baseline, paint);
        }
    }
}
