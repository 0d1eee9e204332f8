// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// what the month and week views share: the paints their subclasses draw with, the days shown,
// the cell size, and taps and swipes handed to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class BaseView extends View {

    CalendarView mParent;
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected List<Calendar> mItems;
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected int mCurrentItem = -1;
    private final GestureDetector mGestureDetector;
    private boolean mPreviewed;

    public BaseView(Context context) {
        super(context);
        mItemHeight = dp(56);
        initPaints();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onCellTapped(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mParent != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                    mParent.onSwipe(BaseView.this, velocityX < 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void initPaints() {
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint};
        for (Paint p : texts) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(sp(15));
            p.setFakeBoldText(true);
        }
        Paint[] lunars = {mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint,
                mSchemeLunarTextPaint, mCurDayLunarTextPaint};
        for (Paint p : lunars) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(sp(10));
        }
        mCurMonthTextPaint.setColor(0xFF111111);
        mOtherMonthTextPaint.setColor(0xFFe1e1e1);
        mSchemeTextPaint.setColor(0xFF111111);
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mCurMonthLunarTextPaint.setColor(0xFF7e7e7e);
        mSelectedLunarTextPaint.setColor(Color.WHITE);
        mOtherMonthLunarTextPaint.setColor(0xFFe1e1e1);
        mSchemeLunarTextPaint.setColor(0xFF7e7e7e);
        mCurDayLunarTextPaint.setColor(Color.RED);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFefefef);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /** Called before each drawing once the cell size is known: set paints and sizes here. */
    protected void onPreviewHook() {
    }

    /** True for the selected day. */
    protected boolean isSelected(Calendar calendar) {
        return mParent != null && calendar.equals(mParent.getSelectedCalendar());
    }

    /** Sizes the cells and the text baseline; runs onPreviewHook when the cell size changes. */
    void measureCells() {
        int itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        boolean changed = itemWidth != mItemWidth || !mPreviewed;
        mItemWidth = itemWidth;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        if (changed) {
            mPreviewed = true;
            onPreviewHook();
        }
    }

    /** The day at x, y, with its cell. */
    abstract void onCellTapped(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Copies the CalendarView's schemes onto the shown days. */
    void applySchemes() {
        if (mItems == null || mParent == null) {
            return;
        }
        for (Calendar c : mItems) {
            Calendar marked = mParent.getSchemeCalendar(c);
            if (marked != null) {
                c.mergeScheme(marked);
            } else {
                c.clearScheme();
            }
        }
    }
}
