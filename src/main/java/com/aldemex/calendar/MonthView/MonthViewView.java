/*
 * Draws each day cell of the calendar library's month grid. onDrawText outlines the cell and
 * prints the day number; on the current day it prints the today text on a filled blue bar instead.
 * When the default locale language matches "zh", it also prints the lunar text beside the number.
 * onDrawScheme then stacks up to four coloured title bars under the number, plus a "还有N项..." line
 * when there are more. All paints are configured once in the constructor and reused, and the
 * scheme paints are recoloured before every bar, so their colour never carries over between
 * schemes. onDrawSelected draws nothing and returns true.
 */
package com.aldemex.calendar.MonthView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;

import java.util.List;
import java.util.Locale;

/**
 * 自定义显示日历的View
 */
public class MonthViewView extends MonthView {
    /**
     * Language code compared with the default locale's language in the constructor to set
     * isChinese.
     */
    private final String language = "zh";//设置显示中文
    //格子边框画笔
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint dayTextPaint = new Paint();//日期数字画笔
    private Paint lunarTextPaint = new Paint();//日期农历画笔
    private Paint currentDayPaint = new Paint();//当前日期数字画笔
    private Paint currentLunarPaint = new Paint();//当前日期农历画笔
    private Paint schemeTextPaint = new Paint();//标记文字画笔
    private Paint dotPaint = new Paint();//标记日期圆点画笔
    private Paint schemeBgPaint = new Paint();//标记背景
    private Paint currentBgPaint = new Paint();//当前日期背景
    private Paint moreTextPaint = new Paint(); //总事物数画笔
    private Paint otherMonthPaint = new Paint(); //非本月日期数字画笔
    private Paint otherLunarPaint = new Paint(); //非本月日期农历画笔

    /**
     * When true, the day number is left-aligned with lunar text after it; when false, the number
     * is centred and no lunar text is drawn. It is set once at construction, so a later locale
     * change does not reach an existing view.
     */
    private boolean isChinese = true;

    public MonthViewView(Context context) {
        super(context);
        dayTextPaint.setAntiAlias(true);//设置抗锯齿
        dayTextPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        dayTextPaint.setColor(0xff141e2a);//设置画笔颜色
        dayTextPaint.setFakeBoldText(true);//设置粗体
        dayTextPaint.setTextSize(spToPx(context, 14));//设置字体大小

        lunarTextPaint.setAntiAlias(true);//设置抗锯齿
        lunarTextPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        lunarTextPaint.setColor(0xffa4a8ad);//设置画笔颜色
        lunarTextPaint.setTextSize(spToPx(context, 9));//设置字体大小

        currentDayPaint.setAntiAlias(true);//设置抗锯齿
        currentDayPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        currentDayPaint.setColor(0xffffffff);//设置画笔颜色
        currentDayPaint.setFakeBoldText(true);//设置粗体
        currentDayPaint.setTextSize(spToPx(context, 14));//设置字体大小

        currentLunarPaint.setAntiAlias(true);//设置抗锯齿
        currentLunarPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        currentLunarPaint.setColor(0xffffffff);//设置画笔颜色
        currentLunarPaint.setTextSize(spToPx(context, 9));//设置字体大小

        otherMonthPaint.setAntiAlias(true);
        otherMonthPaint.setTextAlign(Paint.Align.LEFT);
        otherMonthPaint.setColor(0xffc6c9cc);
        otherMonthPaint.setTextSize(spToPx(context, 14));

        otherLunarPaint.setAntiAlias(true);
        otherLunarPaint.setTextAlign(Paint.Align.LEFT);
        otherLunarPaint.setColor(0xffc6c9cc);
        otherLunarPaint.setTextSize(spToPx(context, 9));

        dotPaint.setColor(0xff3b6bf5);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(spToPx(context, 2));

        schemeTextPaint.setAntiAlias(true);//设置抗锯齿
        schemeTextPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        schemeTextPaint.setColor(0xff3b6bf5);//设置画笔颜色
        schemeTextPaint.setFakeBoldText(true);//设置粗体
        schemeTextPaint.setTextSize(spToPx(context, 10));//设置字体大小

        moreTextPaint.setAntiAlias(true);//设置抗锯齿
        moreTextPaint.setTextAlign(Paint.Align.LEFT);//设置绘制文本起始点
        moreTextPaint.setColor(0xffa4a8ad);//设置画笔颜色
        moreTextPaint.setFakeBoldText(true);//设置粗体
        moreTextPaint.setTextSize(spToPx(context, 8));//设置字体大小

        schemeBgPaint.setColor(0xffe6edff);
        schemeBgPaint.setAntiAlias(true);
        schemeBgPaint.setStyle(Paint.Style.FILL);

        currentBgPaint.setColor(0xff3b6bf5);
        currentBgPaint.setAntiAlias(true);
        currentBgPaint.setStrokeCap(Paint.Cap.ROUND);
        currentBgPaint.setStyle(Paint.Style.FILL);

        gridPaint.setStyle(Paint.Style.STROKE);//设置画笔的格式，空心
        gridPaint.setStrokeWidth(spToPx(context, 0.5f));//设置边框线的宽度
        gridPaint.setColor(0x88efefef);    //设置画笔颜色

        // Switches the view to a software layer. Each call passes a layer paint, and the paint
        // from the later call is the one kept.
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeTextPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeBgPaint);
        isChinese = language.equals(Locale.getDefault().getLanguage());

    }

    /**
     * Converts with the display metrics of the view's own context, so the context argument is not
     * read. The int cast truncates fractional results, and the conversion is repeated on every
     * draw call.
     */
    private int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(2, sp, this.getContext().getResources().getDisplayMetrics());
    }

    /**
     * 绘制标记的日期，重要的日子罗列在日历下面
     *
     * @param canvas   canvas
     * @param calendar 日历日历calendar
     * @param x        日历Card x起点坐标
     * @param y        日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        // A null or empty scheme list draws nothing, not even the dot.
        if (schemes == null || schemes.size() == 0) {
            return;
        } else {
            // The dot is skipped on the current day because onDrawText already fills that cell's
            // top with the blue today background.
            if (!calendar.isCurrentDay()) {
                canvas.drawCircle(x + spToPx(getContext(), 2), y + spToPx(getContext(), 4), spToPx(getContext(), 2), dotPaint);//绘制标记圆点
            }
            // Bars start 18 units below the cell top, just under the day-number baseline at 15
            // units. Each bar is 11 units tall, and the next one starts a further 1-unit gap
            // lower, so the tops fall at about y+18, y+30, y+42 and y+54.
            int baseLine = y + spToPx(getContext(), 18);//记录标记名称boxtop
            int padding = spToPx(getContext(), 1);//矩形和字的间隙
            int h = spToPx(getContext(), 11);
            // Only lists of more than four schemes are cut to four with a count line; exactly four
            // goes to the else branch and draws all four bars with no count line.
            if (schemes.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    Calendar.Scheme scheme = schemes.get(i);
                    // A colour value of -100 selects the default light-blue bar with blue text.
                    // Any other value is used as the bar colour with white text.
                    if(scheme.getShcemeColor()!=-100){
                        schemeBgPaint.setColor(scheme.getShcemeColor());
                        schemeTextPaint.setColor(Color.parseColor("#ffffff"));
                    }else {
                        schemeBgPaint.setColor(0xffe6edff);
                        schemeTextPaint.setColor(0xff3b6bf5);
                    }
                    canvas.drawRect(x, baseLine, x + mItemWidth, baseLine + h, schemeBgPaint);//绘制矩形
                    // An empty name falls back to a resource string. A name longer than four
                    // characters keeps its first four plus "...", so "Weekly sync" becomes
                    // "Week...". The length counts UTF-16 chars.
                    String title = TextFormatUtil.isEmpty(scheme.getScheme()) ? AppUtils.getString2(R.string.calendar_none_title)
                            : scheme.getScheme().length() > 4 ? scheme.getScheme().substring(0, 4) + "..." : scheme.getScheme();
                    //（baseLine-padding)使日程名称居中
                    canvas.drawText(title, x+padding, baseLine + h - padding, schemeTextPaint);
                    baseLine = baseLine + h + padding;
                }
                // With 7 schemes this prints "还有3项..." in the fifth slot, on no background, with a
                // baseline about 76 units below the cell top.
                String text = "还有" + (schemes.size() - 4) + "项...";
                canvas.drawText(text, x + padding, baseLine + h - padding, moreTextPaint);
            } else {
                // Four or fewer schemes: each one gets a bar, with the same colour and title rules
                // as above.
                for (Calendar.Scheme scheme : schemes) {
                    if(scheme.getShcemeColor()!=-100){
                        schemeBgPaint.setColor(scheme.getShcemeColor());
                        schemeTextPaint.setColor(Color.parseColor("#ffffff"));
                    }else {
                        schemeBgPaint.setColor(0xffe6edff);
                        schemeTextPaint.setColor(0xff3b6bf5);
                    }
                    canvas.drawRect(x, baseLine, x + mItemWidth, baseLine + h, schemeBgPaint);//绘制矩形
                    String title = TextFormatUtil.isEmpty(scheme.getScheme()) ? AppUtils.getString2(R.string.calendar_none_title)
                            : scheme.getScheme().length() > 4 ? scheme.getScheme().substring(0, 4) + "..." : scheme.getScheme();
                    //（baseLine-padding)使日程名称居中
                    canvas.drawText(title, x + padding, baseLine + h - padding, schemeTextPaint);
                    baseLine = baseLine + h + padding;
                }
            }
        }

    }

    /**
     * 绘制日期日历文本，平分MonthView的宽
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Every cell gets the outline, including days from neighbouring months.
        canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, gridPaint);    //画矩形框
        final String text = String.valueOf(calendar.getDay());
        // On the current day the displayed string is the resource text, but text still holds the
        // day number, which decides the lunar offset below.
        final String day = calendar.isCurrentDay() ? AppUtils.getString2(R.string.calendar_current_day_text) : text;   //是今天则显示今天的文本，否则为日期数字
        final Rect textBounds = new Rect();//创建矩形
        (calendar.isCurrentDay() ? currentDayPaint : calendar.isCurrentMonth() ? dayTextPaint : otherMonthPaint).getTextBounds(day, 0, day.length(), textBounds);//用对应画笔测量day的文本边界
        int textWidth = textBounds.width();//文本宽
        int baseLine = y + spToPx(getContext(), 15);//竖向位置
        int topY = spToPx(getContext(), 2);  //计算上下偏移量
        // Chinese layout places the number 5 units in from the left edge; otherwise it is centred
        // using the measured width.
        int left = isChinese ? x + spToPx(getContext(), 5) : x + (mItemWidth - textWidth) / 2;
        // Sets where the lunar text starts. A day such as 17, or the current day, starts it 17
        // units after left; a single-digit day such as 7 starts it 9 units after left.
        int right = (text.length() > 1 || calendar.isCurrentDay()) ?
                left + spToPx(getContext(), 17) : left + spToPx(getContext(), 9);
        if (calendar.isCurrentDay()) {//判断是不是今天，是则绘制当前日期背景
            // The today background is inset 2 units on the left, right and top, and ends 4 units
            // below the number baseline, at about y+19.
            canvas.drawRect(x + topY, y + topY, mItemWidth + x - topY, baseLine + topY * 2, currentBgPaint);
        }
        canvas.drawText(day, left, baseLine, calendar.isCurrentDay() ? currentDayPaint : calendar.isCurrentMonth() ? dayTextPaint : otherMonthPaint);//绘制数字
        // Lunar text is only drawn in Chinese layout, using the paint that matches the number's
        // state.
        if (isChinese)
            canvas.drawText(calendar.getLunar(), right, baseLine, calendar.isCurrentDay() ? currentLunarPaint : calendar.isCurrentMonth() ? lunarTextPaint : otherLunarPaint);//绘制农历
    }


    /**
     * Draws no selection highlight; only the return value is given to the library.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return true;
    }
}
