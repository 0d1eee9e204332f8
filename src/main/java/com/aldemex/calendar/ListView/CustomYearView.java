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

    /**
     * 12dp at density 2 gives 24.5, truncated to 24.
     */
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
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }


    @Override
    protected void g(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        String[] stringArray = getContext().getResources().getStringArray(R.layout.activity_userlient);
        // month is 1-based, so January reads entry 0; the array needs 12 entries.
        String monthStr = stringArray[month - 1];
        canvas.drawText(monthStr,
                x + C / 2 - leapGap, y + E, this.y);
        // The leap-year label goes 6dp past the measured month name, drawn with its own 12dp
        // leapPaint.
        if (month == 2 && isLeapYear(year)) {
            float msWidth = measureTextWidth(this.y, monthStr);
            canvas.drawText("闰年",
                    x + C / 2 - leapGap + msWidth + dp2px(getContext(), 6),
                    y + E, leapPaint);
        }
    }

    @Override
    protected boolean j(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Division first: min 40 gives 40 / 8 = 5, times 5 = 25.
        canvas.drawCircle(x + C / 2, y + B / 2, Math.min(C, B) / 8 * 5, t);
        return true;
    }

    @Override
    protected void k(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + C / 2;
        float cy = D + y;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    hasScheme ? u : v);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, calendar.isCurrentDay() ? w :
                            u);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, calendar.isCurrentDay() ? w :
                            m);
        }
    }

    /**
     * Empty, so scheme marks never appear in the year view.
     */
    @Override
    protected void i(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void m(Canvas canvas, int week, int x, int y, int width, int h) {
        // week indexes the array directly and must be within its length.
        canvas.drawText(getContext().getResources()
                        .getStringArray(com.aldemex.melvenix.client.R.array.year_view_week_string_array)[week],
                x + width / 2, y + F, z);
    }
}
