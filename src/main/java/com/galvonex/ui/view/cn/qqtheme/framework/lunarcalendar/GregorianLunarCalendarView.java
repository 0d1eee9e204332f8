package com.galvonex.ui.view.cn.qqtheme.framework.lunarcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Year / month / day wheels for a Gregorian date; in lunar mode the lunar date of the picked day
 * shows under the wheels.
 */
public class GregorianLunarCalendarView extends LinearLayout {

    /**
     * A picked date: the Gregorian calendar, and whether it was picked in lunar mode.
     */
    public static class CalendarData {
        private final Calendar calendar;
        private final boolean lunar;

        public CalendarData(Calendar calendar, boolean lunar) {
            this.calendar = calendar;
            this.lunar = lunar;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public ChineseCalendar getChineseCalendar() {
            return new ChineseCalendar(calendar);
        }

        public boolean isLunar() {
            return lunar;
        }
    }

    private static final int YEAR_START = 1901;
    private static final int YEAR_END = 2100;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final TextView lunarText;
    private boolean lunar;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = wheel(context, YEAR_START, YEAR_END);
        monthWheel = wheel(context, 1, 12);
        dayWheel = wheel(context, 1, 31);
        wheels.addView(yearWheel);
        wheels.addView(monthWheel);
        wheels.addView(dayWheel);
        addView(wheels);
        lunarText = new TextView(context);
        lunarText.setGravity(Gravity.CENTER);
        addView(lunarText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onDateChanged();
            }
        };
        yearWheel.setOnValueChangedListener(changed);
        monthWheel.setOnValueChangedListener(changed);
        dayWheel.setOnValueChangedListener(changed);
        Calendar now = Calendar.getInstance();
        init(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), false);
    }

    private static NumberPicker wheel(Context context, int min, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        return wheel;
    }

    /**
     * month is 1-based.
     */
    public void init(int year, int month, int day, boolean lunar) {
        this.lunar = lunar;
        yearWheel.setValue(Math.min(Math.max(year, YEAR_START), YEAR_END));
        monthWheel.setValue(Math.min(Math.max(month, 1), 12));
        dayWheel.setMaxValue(31);
        dayWheel.setValue(Math.max(day, 1));
        onDateChanged();
    }

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
        onDateChanged();
    }

    private void onDateChanged() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayWheel.getValue(), max);
        dayWheel.setMaxValue(max);
        dayWheel.setValue(day);
        lunarText.setVisibility(lunar ? VISIBLE : GONE);
        if (lunar) {
            lunarText.setText(new ChineseCalendar(yearWheel.getValue(), monthWheel.getValue() - 1, day)
                    .getLunarDetailString());
        }
    }

    public CalendarData getCalendarData() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
        return new CalendarData(cal, lunar);
    }
}
