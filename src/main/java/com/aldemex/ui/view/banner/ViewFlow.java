package com.aldemex.ui.view.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A banner that shows one page of its adapter at a time, pages by horizontal swipes and, once
 * started, moves on by itself every time span. The side buffer is the number of real pages, which
 * the indicator shows as dots.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private int sideBuffer;
    private long timeSpan = 3000;
    private int position;
    private View currentView;
    private boolean autoFlow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;

    private final Runnable autoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (autoFlow) {
                setSelection(position + 1);
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(position);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setSelection(velocityX < 0 ? position + 1 : position - 1);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViewsInLayout();
            currentView = null;
            return;
        }
        int count = adapter.getCount();
        this.position = Math.max(0, Math.min(position, count - 1));
        View view = adapter.getView(this.position, currentView, this);
        if (view != currentView) {
            removeAllViewsInLayout();
            LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(view, 0, params, true);
            currentView = view;
        }
        if (indicator != null) {
            indicator.update(sideBuffer, this.position);
        }
        requestLayout();
        invalidate();
    }

    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        if (indicator != null) {
            indicator.update(sideBuffer, position);
        }
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.update(sideBuffer, position);
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        handler.removeCallbacks(autoFlowTask);
        handler.postDelayed(autoFlowTask, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(autoFlowTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();
        if (currentView != null) {
            currentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                            ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = currentView.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoFlowTask);
    }
}
