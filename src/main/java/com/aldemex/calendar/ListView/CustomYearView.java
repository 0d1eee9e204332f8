/*
 * Draws a calendar library's YearView of small month grids. Each month gets a title from a month
 * string array, and February of a leap year gets an extra label after it. Days are plain numbers
 * whose paint depends on selection, scheme and today, and weekday headers come from their own
 * string array. onDrawScheme is empty, so scheme days get no extra mark beyond their text paint.
 */
package com.aldemex.calendar.ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.YearView;
import com.huawei.sharedrive.R;

public class CustomYearView extends YearView {

    private Paint leapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leapGap;

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public CustomYearView(Context context) {
        super(context);

        leapGap = dp2px(context, 3);
        leapPaint.setTextSize(dp2px(context, 12));
        leapPaint.setColor(0xffd1d1d1);
        leapPaint.setAntiAlias(true);
        leapPaint.setFakeBoldText(true);

    }

    private float measureTextWidth(Paint pt, String text) {
        return pt.measureText(text);
    }


    private static boolean isLeapYear(int year) {
        // The Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }


    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        String[] stringArray = getContext().getResources().getStringArray(com.aldemex.melvenix.client.R.array.month_string_array);
        // month is 1-based, so January reads index 0.
        String monthStr = stringArray[month - 1];
        // The title is drawn at the cell's horizontal middle minus leapGap.
        canvas.drawText(monthStr,
                x + mItemWidth / 2 - leapGap, y + mMonthTextBaseLine, mMonthTextPaint);
        if (month == 2 && isLeapYear(year)) {
            float msWidth = measureTextWidth(mMonthTextPaint, monthStr);
            // The label starts 6dp after the end of the month title, whose width is measured with
            // the same paint used to draw it.
            canvas.drawText("闰年",
                    x + mItemWidth / 2 - leapGap + msWidth + dp2px(getContext(), 6),
                    y + mMonthTextBaseLine, leapPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division runs first: a 40px cell gives 40 / 8 = 5, times 5, a 25px radius.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        float cy = mTextBaseLine + y;

        if (isSelected) {
            // A selected day that also has a scheme uses mSchemeTextPaint instead of
            // mSelectTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                            mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, calendar.isCurrentDay() ? mCurDayTextPaint :
                            mCurMonthTextPaint);
        }
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int h) {
        // week indexes the array directly, so the array needs an entry for every week index the
        // library passes.
        canvas.drawText(getContext().getResources()
                        .getStringArray(com.aldemex.melvenix.client.R.array.year_view_week_string_array)[week],
                x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }
}
