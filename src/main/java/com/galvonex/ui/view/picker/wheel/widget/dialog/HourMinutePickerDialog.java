package com.galvonex.ui.view.picker.wheel.widget.dialog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * Two wheels, hours and minutes, within a start and an end time; each wheel may carry a label.
 */
public class HourMinutePickerDialog extends WheelPickerDialog {

    public interface HourMinuteListener {
        /**
         * Both two-digit strings, e.g. "08" and "30".
         */
        void onTimePicked(String hour, String minute);
    }

    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 23;
    private int endMinute = 59;
    private int selectedHour;
    private int selectedMinute;
    private String hourLabel = "";
    private String minuteLabel = "";
    private HourMinuteListener listener;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;

    public HourMinutePickerDialog(Activity activity) {
        super(activity);
    }

    public void setRangeStart(int hour, int minute) {
        this.startHour = hour;
        this.startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        this.endHour = hour;
        this.endMinute = minute;
    }

    public void setLabels(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel == null ? "" : hourLabel;
        this.minuteLabel = minuteLabel == null ? "" : minuteLabel;
    }

    public void setSelectedTime(int hour, int minute) {
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    public void setOnTimePickListener(HourMinuteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        hourWheel = newWheel(numbers(startHour, endHour), selectedHour - startHour);
        int hour = startHour + hourWheel.getValue();
        minuteWheel = newWheel(numbers(minuteFrom(hour), minuteTo(hour)), selectedMinute - minuteFrom(hour));
        hourWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinutes(startHour + oldVal, startHour + newVal);
            }
        });
        row.addView(hourWheel);
        row.addView(newLabel(hourLabel));
        row.addView(minuteWheel);
        row.addView(newLabel(minuteLabel));
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimePicked(two(startHour + hourWheel.getValue()),
                    two(minuteFrom(startHour + hourWheel.getValue()) + minuteWheel.getValue()));
        }
    }

    private int minuteFrom(int hour) {
        return hour == startHour ? startMinute : 0;
    }

    private int minuteTo(int hour) {
        return hour == endHour ? endMinute : 59;
    }

    private void updateMinutes(int oldHour, int newHour) {
        int minute = minuteFrom(oldHour) + minuteWheel.getValue();
        int from = minuteFrom(newHour);
        int to = minuteTo(newHour);
        String[] values = numbers(from, to);
        minuteWheel.setDisplayedValues(null);
        minuteWheel.setMinValue(0);
        minuteWheel.setMaxValue(values.length - 1);
        minuteWheel.setDisplayedValues(values);
        minuteWheel.setValue(Math.max(0, Math.min(Math.max(minute, from), to) - from));
    }

    private static String[] numbers(int from, int to) {
        int count = Math.max(1, to - from + 1);
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = two(from + i);
        }
        return values;
    }

    private static String two(int n) {
        return String.format(Locale.getDefault(), "%02d", n);
    }
}
