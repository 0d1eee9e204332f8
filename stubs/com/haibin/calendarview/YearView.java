// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// one month drawn small, as in a year's overview: its name, the week names, then its days;
// subclasses draw each part through the hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

public abstract class YearView extends View {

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
    protected Paint mMonthTextPaint = new Paint();
    protected Paint mWeekTextPaint = new Paint();
    protected List<Calendar> mItems;
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;
    protected int mYear;
    protected int mMonth;
    protected int mLineCount = 6;
    protected int mWeekStart = 1;
    private final int mMonthTextHeight;
    private final int mWeekTextHeight;

    public YearView(Context context) {
        super(context);
        Paint[] texts = {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint,
                mCurDayTextPaint, mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint,
                mSchemeLunarTextPaint, mCurDayLunarTextPaint, mMonthTextPaint, mWeekTextPaint};
        for (Paint p : texts) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(sp(9));
            p.setColor(0xFF111111);
        }
        mOtherMonthTextPaint.setColor(0xFFe1e1e1);
        mSelectTextPaint.setColor(Color.WHITE);
        mCurDayTextPaint.setColor(Color.RED);
        mMonthTextPaint.setTextSize(sp(14));
        mMonthTextPaint.setFakeBoldText(true);
        mWeekTextPaint.setColor(0xFF7e7e7e);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(0xFFefefef);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80cfcfcf);
        mMonthTextHeight = (int) (sp(14) * 2);
        mWeekTextHeight = (int) (sp(9) * 2);
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /** Shows this month. */
    public void init(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mWeekStart);
        invalidate();
    }

    protected void onPreviewHook() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mItemWidth = width / 7;
        mItemHeight = Math.max(1, (getHeight() - mMonthTextHeight - mWeekTextHeight) / mLineCount);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        Paint.FontMetrics monthMetrics = mMonthTextPaint.getFontMetrics();
        mMonthTextBaseLine = mMonthTextHeight / 2f - monthMetrics.descent + (monthMetrics.bottom - monthMetrics.top) / 2;
        Paint.FontMetrics weekMetrics = mWeekTextPaint.getFontMetrics();
        mWeekTextBaseLine = mWeekTextHeight / 2f - weekMetrics.descent + (weekMetrics.bottom - weekMetrics.top) / 2;
        onPreviewHook();
        onDrawMonth(canvas, mYear, mMonth, getPaddingLeft(), 0, width, mMonthTextHeight);
        for (int i = 0; i < 7; i++) {
            onDrawWeek(canvas, (i + mWeekStart - 1) % 7, getPaddingLeft() + i * mItemWidth, mMonthTextHeight,
                    mItemWidth, mWeekTextHeight);
        }
        int top = mMonthTextHeight + mWeekTextHeight;
        for (int i = 0; i < mLineCount; i++) {
            for (int j = 0; j < 7; j++) {
                Calendar calendar = mItems.get(i * 7 + j);
                if (!calendar.isCurrentMonth()) {
                    continue;
                }
                int x = getPaddingLeft() + j * mItemWidth;
                int y = top + i * mItemHeight;
                boolean hasScheme = calendar.hasScheme();
                if (hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
                onDrawText(canvas, calendar, x, y, hasScheme, false);
            }
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
