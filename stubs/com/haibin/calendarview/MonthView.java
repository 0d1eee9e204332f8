// Stand-in for CalendarView (com.haibin.calendarview), which no registry here serves:
// a month as a grid of 6 weeks; subclasses draw each day through the three hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    protected int mYear;
    protected int mMonth;
    protected int mLineCount = 6;

    public MonthView(Context context) {
        super(context);
    }

    void setup(CalendarView parent, int year, int month) {
        mParent = parent;
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, parent.getWeekStart());
        applySchemes();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * mLineCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null) {
            return;
        }
        measureCells();
        for (int i = 0; i < mLineCount; i++) {
            for (int j = 0; j < 7; j++) {
                Calendar calendar = mItems.get(i * 7 + j);
                int x = j * mItemWidth + getPaddingLeft();
                int y = i * mItemHeight;
                draw(canvas, calendar, x, y);
            }
        }
    }

    private void draw(Canvas canvas, Calendar calendar, int x, int y) {
        boolean isSelected = isSelected(calendar);
        boolean hasScheme = calendar.hasScheme();
        if (hasScheme) {
            boolean isDrawSelected = false;
            if (isSelected) {
                isDrawSelected = onDrawSelected(canvas, calendar, x, y, true);
            }
            if (isDrawSelected || !isSelected) {
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : mSchemePaint.getColor());
                onDrawScheme(canvas, calendar, x, y);
            }
        } else if (isSelected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }

    @Override
    void onCellTapped(float x, float y) {
        if (mItems == null || mItemWidth == 0) {
            return;
        }
        int column = Math.min(6, Math.max(0, (int) ((x - getPaddingLeft()) / mItemWidth)));
        int row = Math.min(mLineCount - 1, Math.max(0, (int) (y / mItemHeight)));
        Calendar calendar = mItems.get(row * 7 + column);
        mCurrentItem = row * 7 + column;
        mParent.onMonthDayClicked(calendar, this, column * mItemWidth + getPaddingLeft(), row * mItemHeight,
                mItemWidth, mItemHeight, column);
    }

    /** Draws the selected day's background; returning true lets onDrawScheme draw too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
