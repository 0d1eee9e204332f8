/*
 * Draws the day cells of a calendar library's MonthView. The constructor prepares extra paints,
 * dp-based sizes and a one-time locale check, and onPreviewHook sizes the selection circle and the
 * solar-term paint from the current cell size. For each cell, given its top-left x and y, the
 * library calls onDrawSelected, onDrawScheme and onDrawText. Today gets a selectPaint circle
 * unless it is selected, selected days get a shadowed circle, and scheme days get a small dot near
 * the cell bottom. A lunar line under the day number appears only when the default language is
 * Chinese.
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
import com.haibin.calendarview.MonthView;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import java.util.Locale;

public class CustomMonthView extends MonthView {

    private Paint whitePaint = new Paint();
    private Paint grayPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint selectPaint = new Paint();
    private int circleRadius;
    private float bigSpacing;
    private int smallGap;
    private float dotRadius;
    private final String language = "zh";
    private boolean isChinese = true;
    private Paint todayPaint = new Paint();


    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 2.75 is 8.25
        // + 0.5 = 8.75, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }


    public CustomMonthView(Context context) {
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

        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(0x203b6bf5);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xffff0000);

        bigSpacing = dp2px(getContext(), 7);
        smallGap = dp2px(getContext(), 3);
        dotRadius = dp2px(context, 2);

        Paint.FontMetrics metrics = todayPaint.getFontMetrics();
        float height = metrics.descent - metrics.bottom;
        float spacing = metrics.bottom - metrics.top;
        float shadowRadius = dp2px(getContext(), 1);
        // Gives the library's selected-day paint a drop shadow with blur 12, shifted 6px down. The
        // next line switches the view to a software layer, which shadow layers on shapes need
        // where hardware acceleration does not draw them.
        mSelectedPaint.setShadowLayer(12, 0, 6, ContextCompat.getColor(context, R.color.calendar_select_paint_shadow));
        setLayerType(View.LAYER_TYPE_SOFTWARE, todayPaint);
        // A SOLID blur keeps the shape opaque and adds a blurred edge of radius 10 outside it.
        todayPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID));

        // Read only once, at construction; a later change of the default locale does not affect a
        // view that already exists.
        isChinese = "zh".equals(Locale.getDefault().getLanguage());
    }

    @Override
    protected void onPreviewHook() {
        // grayPaint gets its text size here rather than in the constructor, so it follows mCurMonthLunarTextPaint's size
        // each time this runs.
        grayPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division runs first: for a 110px-wide, 120px-high cell, 110 / 11 = 10, times 5
        // gives a 50px radius.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // White on a selected day, so the dot shows on the selected circle; the blue otherwise.
        if (isSelected(calendar)) {
            dotPaint.setColor(0xffffffff);
        } else {
            dotPaint.setColor(0xff3b6bf5);
        }
        // The dot sits smallGap * 4 above y + mItemHeight; at density 2, smallGap is 6px, so that is 24px.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - smallGap * 4, dotRadius, dotPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Returning true lets the library still call onDrawScheme for a selected day that has a
        // scheme.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // cx and cy are the cell centre, used for the today circle; text heights are taken from
        // mTextBaseLine.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The day number moves up further (mItemHeight / 6 instead of / 12) when a lunar line is drawn
        // beneath it.
        int top = y - (isChinese ? mItemHeight / 6 : mItemHeight / 12);

        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, circleRadius, selectPaint);
        }
        // These library paints are recoloured on every draw, so any colour set on them elsewhere
        // is overwritten here.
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
                // The lunar baseline sits mItemHeight / 10 below the day baseline. For y = 0 and a
                // 120px cell in Chinese, the day text is drawn at baseline - 20 and the lunar text
                // at baseline + 12.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                        mSelectedLunarTextPaint);
            }
        } else if (hasScheme) {
            canvas.drawText(calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text)
                            : calendarDay, cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            if (isChinese) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                        TextUtils.isEmpty(calendar.getSolarTerm()) ? mSchemeLunarTextPaint : grayPaint);
            }
        } else {
            canvas.drawText(calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text)
                            : calendarDay, cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (isChinese) {
                // Days outside the current month use mOtherMonthLunarTextPaint even on a solar term; the week view checks
                // the solar term first instead.
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                        calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                                calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : grayPaint : mOtherMonthLunarTextPaint);
            }
        }
    }
}
