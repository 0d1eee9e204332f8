/*
 * Draws the day cells of a calendar library's WeekView, as a single-row counterpart of the month
 * renderer with the same paints, sizes and locale check. Each hook gets only the cell's x, and
 * vertical positions are measured from the row top. onPreviewHook sizes the selection circle and
 * then, per cell, onDrawSelected draws a shadowed circle, onDrawScheme a dot near the bottom, and
 * onDrawText the day number or a today label. A lunar line is added under the number only when the
 * default language is Chinese.
 */
package com.aldemex.calendar.ListView;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.util.Locale;

public class CustomWeekView extends WeekView {

    private Paint whitePaint = new Paint();
    private Paint grayPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint selectPaint = new Paint();
    private Paint todayPaint = new Paint();
    private int circleRadius;
    private float bigSpacing;
    private float dotRadius;
    private int smallGap;
    private boolean isChinese = true;
    private final String language = "zh";


    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 2dp at density 1.5 is 3.0 + 0.5 = 3.5, cast to 3.
        return (int) (dpValue * scale + 0.5f);
    }


    public CustomWeekView(Context context) {
        super(context);

        whitePaint.setTextSize(dp2px(context, 8));
        whitePaint.setColor(0xffffffff);
        whitePaint.setAntiAlias(true);
        whitePaint.setFakeBoldText(true);

        grayPaint.setColor(0xff3b6bf5);
        grayPaint.setAntiAlias(true);
        grayPaint.setTextAlign(Paint.Align.CENTER);

        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setFakeBoldText(true);
        todayPaint.setColor(0xFFFFFFFF);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffff0000);

        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(0x203b6bf5);

        bigSpacing = dp2px(getContext(), 7);
        smallGap = dp2px(getContext(), 3);
        dotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = todayPaint.getFontMetrics();
        float height = metrics.descent - metrics.bottom;
        float spacing = metrics.bottom - metrics.top;
        float shadowRadius = dp2px(getContext(), 1);
        // Adds a drop shadow to the library's selected-day paint. The software layer set next is
        // what lets shadow layers on shapes render where hardware acceleration does not draw them.
        mSelectedPaint.setShadowLayer(12, 0, 6, ContextCompat.getColor(context, R.color.calendar_select_paint_shadow));
        setLayerType(View.LAYER_TYPE_SOFTWARE, todayPaint);
        todayPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));
        // Read once, at construction; it decides both the day-number shift and whether lunar text
        // is drawn.
        isChinese = "zh".equals(Locale.getDefault().getLanguage());
    }

    @Override
    protected void onPreviewHook() {
        grayPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs first: an 80px-wide, 100px-high cell gives 80 / 11 = 7, times 5, a
        // 35px radius.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // White on a selected day so the dot shows on the selected circle; the blue otherwise.
        if (isSelected(calendar)) {
            dotPaint.setColor(0xffffffff);
        } else {
            dotPaint.setColor(0xff3b6bf5);
        }
        // No y offset is added because the row starts at 0. At density 3, smallGap is 9px, so the
        // dot sits 36px above the row bottom.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - smallGap * 4, dotRadius, dotPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, circleRadius, mSelectedPaint);
        // Returning true lets the library still draw the scheme dot on a selected day.
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // The negative shift lifts the day number above the baseline, more when a lunar line
        // follows. In a 120px row it is -20 in Chinese and -10 otherwise.
        int top = isChinese ? -mItemHeight / 6 : -mItemHeight / 12;
        // Today, when not selected, gets a filled selectPaint circle behind its text.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, circleRadius, selectPaint);
        }
        // Recoloured on every draw, which overrides colours set on these library paints elsewhere.
        mCurDayTextPaint.setColor(0xFF4D4D4D);
        mCurDayLunarTextPaint.setColor(0xFFA8A8A8);
        mCurMonthLunarTextPaint.setColor(0xFFA8A8A8);
        mSchemeTextPaint.setColor(0xFF4D4D4D);
        mSchemeLunarTextPaint.setColor(0xFFA8A8A8);

        String calendarDay = String.valueOf(calendar.getDay());
        if (isSelected) {
            // In every branch, today shows a string resource in place of its day number.
            canvas.drawText(calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text)
                    : calendarDay, cx, mTextBaseLine + top, mSelectTextPaint);
            if (isChinese) {
                // The lunar line sits mItemHeight / 10 below the baseline, for example 12px in a
                // 120px row.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                        mSelectedLunarTextPaint);
            }
        } else if (hasScheme) {
            canvas.drawText(calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text)
                            : calendarDay, cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            if (isChinese) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                        TextUtils.isEmpty(calendar.getSolarTerm()) ? mSchemeLunarTextPaint : grayPaint);
            }
        } else {
            canvas.drawText(calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text)
                            : calendarDay, cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (isChinese) {
                // Here the solar term is checked before the month, so a solar-term day outside the
                // current month still uses grayPaint; today keeps mCurDayLunarTextPaint.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                TextUtils.isEmpty(calendar.getSolarTerm()) ? calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint : grayPaint);
            }
        }
    }
}
