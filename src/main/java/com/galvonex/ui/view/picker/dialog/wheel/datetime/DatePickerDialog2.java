package com.galvonex.ui.view.picker.dialog.wheel.datetime;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog picking a date (type 0) or a date and time (type 1) with wheels: year (within the
 * given range), month, day (following the month), and hour and minute (in minute steps).
 */
public class DatePickerDialog2 extends Dialog {

    public interface OnDateSelectedListener {
        /**
         * year, then month (1-12), day, hour and minute, each two digits.
         */
        void onDateSelected(String year, String month, String day, String hour, String minute);
    }

    public static final int TYPE_DATE = 0;
    public static final int TYPE_DATE_TIME = 1;

    private final Activity activity;
    private final int type;
    private final int yearStart;
    private final int yearEnd;
    private int titleColor = Color.BLACK;
    private int dividingLineColor = Color.LTGRAY;
    private int buttonColor = Color.BLACK;
    private int topBackground = Color.WHITE;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int minuteStep = 1;
    private int offset = 1;
    private CharSequence title = "";
    private OnDateSelectedListener listener;

    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

    public DatePickerDialog2(Activity activity, int type, int yearStart, int yearEnd) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.yearStart = Math.min(yearStart, yearEnd);
        this.yearEnd = Math.max(yearStart, yearEnd);
        Calendar now = Calendar.getInstance();
        setDefaultDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setDividingLineColor(int color) {
        this.dividingLineColor = color;
    }

    public void setButtonColor(int color) {
        this.buttonColor = color;
    }

    public void setTopBackground(int color) {
        this.topBackground = color;
    }

    /**
     * month is 0-based, as Calendar gives it.
     */
    public void setDefaultDateTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public void setMinuteStep(int minuteStep) {
        this.minuteStep = minuteStep <= 0 || minuteStep > 30 ? 1 : minuteStep;
    }

    /**
     * How many rows show above and below the picked one (NumberPicker always shows one).
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private View buildContent() {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(topBackground);
        TextView cancel = button(activity.getString(android.R.string.cancel), pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        TextView ok = button(activity.getString(android.R.string.ok), pad);
        top.addView(cancel);
        top.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(ok);
        root.addView(top);

        View line = new View(activity);
        line.setBackgroundColor(dividingLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = wheel(yearStart, yearEnd, Math.min(Math.max(year, yearStart), yearEnd), 1);
        monthWheel = wheel(1, 12, month + 1, 1);
        dayWheel = wheel(1, daysIn(yearWheel.getValue(), monthWheel.getValue()), day, 1);
        wheels.addView(yearWheel);
        wheels.addView(monthWheel);
        wheels.addView(dayWheel);
        if (type == TYPE_DATE_TIME) {
            hourWheel = wheel(0, 23, hour, 1);
            minuteWheel = wheel(0, 59, minute, minuteStep);
            wheels.addView(hourWheel);
            wheels.addView(minuteWheel);
        }
        NumberPicker.OnValueChangeListener dayFollower = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int max = daysIn(yearWheel.getValue(), monthWheel.getValue());
                int picked = Math.min(dayWheel.getValue(), max);
                dayWheel.setMaxValue(max);
                dayWheel.setValue(picked);
            }
        };
        yearWheel.setOnValueChangedListener(dayFollower);
        monthWheel.setOnValueChangedListener(dayFollower);
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String h = hourWheel == null ? two(hour) : two(hourWheel.getValue());
                    String m = minuteWheel == null ? two(minute) : two(minuteWheel.getValue() * minuteStep);
                    listener.onDateSelected(String.valueOf(yearWheel.getValue()), two(monthWheel.getValue()),
                            two(dayWheel.getValue()), h, m);
                }
                dismiss();
            }
        });
        return root;
    }

    private TextView button(String text, int pad) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(buttonColor);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }

    /**
     * A wheel from min to max; with a step above 1 its values are min/step .. max/step and show
     * value * step.
     */
    private NumberPicker wheel(int min, int max, int value, int step) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (step > 1) {
            int count = max / step + 1;
            String[] shown = new String[count];
            for (int i = 0; i < count; i++) {
                shown[i] = two(i * step);
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(count - 1);
            wheel.setDisplayedValues(shown);
            wheel.setValue(Math.min(value / step, count - 1));
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(Math.min(Math.max(value, min), max));
        }
        return wheel;
    }

    private static int daysIn(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String two(int n) {
        return String.format(Locale.getDefault(), "%02d", n);
    }
}
