/*
 * Bottom-anchored dialog for editing a start and an end time. Two tabs choose which of the two the
 * wheels edit, and a switch turns all-day mode on and off. The wheels are rebuilt from the active
 * time whenever the tab or the switch changes, and each wheel selection calls updateTime, which
 * reads every wheel back into milliseconds for the active tab. Until the end has been edited,
 * moving the start shifts the end by the same amount. Confirm gives both times and the all-day
 * flag to the listener, unless the start is after the end.
 */
package com.aldemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.util.DimenUtils;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.wheelview.DayWheelAdapter;
import com.aldemex.ui.wheelview.NumericWheelAdapter;
import com.aldemex.ui.wheelview.OnItemSelectedListener;
import com.aldemex.ui.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@NBSInstrumented
public class TimePickerDialog2 extends Dialog implements View.OnClickListener {

    private Context context;
    private long startTime; //开始时间,毫秒
    private long endTime; //结束时间，毫秒
    private boolean allDay; //是否为全天日程
    private boolean isStartSelected = true; //当前是否选择的是开始时间
    private OnTimeConfirmedListener listener;

    private WheelView dayWheel, hourWheel, minuteWheel;
    private NumericWheelAdapter hourAdapter, minuteAdapter;
    private SwitchCompat allDaySwitch;
    private DayWheelAdapter dayAdapter;

    private boolean endChanged; //结束时间是否被选中进行过修改

    /**
     * The values are stored after the private constructor has built the window. They are first
     * read in onCreate, which runs when the dialog is created on first show.
     */
    public TimePickerDialog2(Context context, boolean allDay, long startTime, long endTime, boolean isStart) {
        this(context, 0);
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isStartSelected = isStart;
    }

    /**
     * Style 0 makes the dialog use the context's default dialog theme. The content must be set
     * after requestWindowFeature, as done here.
     */
    private TimePickerDialog2(Context context, int styleResId) {
        super(context, styleResId);

        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.mail_calendar_time_picker_layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams mlp = window.getAttributes();
        // Full screen width, so the picker spans the bottom edge.
        mlp.width = DimenUtils.getScreenWidth(this.context);
        window.setAttributes(mlp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        // Opens on whichever time the caller marked as active through isStart.
        setupWheels(allDay, isStartSelected ? startTime : endTime);
        updateTabStyles();
    }

    private void bindViews() {
        findViewById(R.id.tv_calendar_time_picker_cancel).setOnClickListener(this);
        findViewById(R.id.tv_calendar_time_picker_confirm).setOnClickListener(this);
        findViewById(R.id.tv_calendar_time_start).setOnClickListener(this);
        findViewById(R.id.tv_calendar_time_end).setOnClickListener(this);

        allDaySwitch = findViewById(R.id.switch_allow);
        allDaySwitch.setChecked(allDay);
        dayWheel = findViewById(R.id.wv_time_picker_day);
        hourWheel = findViewById(R.id.wv_time_picker_hour);
        minuteWheel = findViewById(R.id.wv_time_picker_minute);

        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching all-day rebuilds the wheels for the active tab, hiding or showing the
                // hour and minute wheels.
                allDay = isChecked;
                setupWheels(allDay, isStartSelected ? startTime : endTime);
            }
        });
    }

    private void setupWheels(boolean isAllDay, long time) {
        // A time of zero or less falls back to the current time, so an unset start or end opens on
        // now.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);
        // In all-day mode the hour and minute adapters are not rebuilt and may still be null.
        // updateTime does not read them then and uses 0 instead.
        if (isAllDay) {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
        } else {
            hourWheel.setVisibility(View.VISIBLE);
            minuteWheel.setVisibility(View.VISIBLE);

            hourAdapter = new NumericWheelAdapter(0, 23);
            hourWheel.setAdapter(hourAdapter);
            styleWheel(hourWheel);
            hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
            hourWheel.setGravity(Gravity.RIGHT);
            hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateTime();
                }
            });

            minuteAdapter = new NumericWheelAdapter(0, 59);
            minuteWheel.setAdapter(minuteAdapter);
            styleWheel(minuteWheel);
            minuteWheel.setCurrentItem(now.get(Calendar.MINUTE));
            minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    updateTime();
                }
            });
        }

        // The day adapter is rebuilt around the given time on every call, so each tab or mode
        // change resets the day list.
        dayAdapter = new DayWheelAdapter(600, time);
        styleWheel(dayWheel);
        dayWheel.setCyclic(false);
        if (!isAllDay) {
            dayWheel.setGravity(Gravity.RIGHT);
        } else {
            dayWheel.setGravity(Gravity.CENTER);
        }
        dayWheel.setCurrentItem(30);
        dayWheel.setAdapter(dayAdapter);
        dayWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateTime();
            }
        });

    }

    /**
     * Highlights the active tab's background and text color and greys out the other tab.
     */
    private void updateTabStyles() {
        ((TextView) findViewById(R.id.tv_calendar_time_start))
                .setBackgroundResource(isStartSelected ? R.drawable.bg_calendar_picker_time_select : R.drawable.bg_calendar_picker_time_normal);
        ((TextView) findViewById(R.id.tv_calendar_time_start))
                .setTextColor(Color.parseColor(isStartSelected ? "#3B6BF5" : "#4E5355"));

        ((TextView) findViewById(R.id.tv_calendar_time_end))
                .setBackgroundResource(isStartSelected ? R.drawable.bg_calendar_picker_time_normal : R.drawable.bg_calendar_picker_time_select);

        ((TextView) findViewById(R.id.tv_calendar_time_end))
                .setTextColor(Color.parseColor(isStartSelected ? "#4E5355" : "#3B6BF5"));
    }

    /**
     * Joins the day item's text with the hour and minute padded to two digits, so hour 9 and
     * minute 5 append 0905. It parses the result with the pattern yyyy-MM-dd EEEHHmm, so the day
     * text must read as a date followed by a weekday name in the default locale. If parsing fails,
     * selectedTime stays 0.
     */
    private void updateTime() {
        String day = dayAdapter.getItem(dayWheel.getCurrentItem()).toString();
        String hour = allDay ? "0" : hourAdapter.getItem(hourWheel.getCurrentItem()).toString();
        String minute = allDay ? "0" : minuteAdapter.getItem(minuteWheel.getCurrentItem()).toString();

        long selectedTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EEEHHmm", Locale.getDefault());
        try {
            selectedTime = sdf.parse(day + String.format("%02d", Integer.parseInt(hour))
                    + String.format("%02d", Integer.parseInt(minute))).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With start 10:00, end 11:00 and the end untouched, moving the start to 10:30 adds 30
        // minutes to the end, which becomes 11:30.
        if (isStartSelected) {
            if (!endChanged) {
                endTime += selectedTime - startTime;
            }
            startTime = selectedTime;
        } else {
            // The end counts as edited only when the new value differs from the stored one, so
            // rebuilding the wheels on the same value does not set the flag.
            if (selectedTime != endTime) {
                endChanged = true;
            }

            endTime = selectedTime;
        }
    }

    public void setListener(OnTimeConfirmedListener listener) {
        this.listener = listener;
    }

    public static interface OnTimeConfirmedListener {
        void onTimeConfirmed(long startTime, long endTime, boolean allDay);

    }

    /**
     * Applied to all three wheels. The divider type is set twice, and the later FILL value is the
     * one left in effect.
     */
    public void styleWheel(WheelView wheel) {
        wheel.setLineSpacingMultiplier(2.0f);
        wheel.setDividerType(WheelView.DividerType.WRAP);
        wheel.setBackgroundColor(Color.parseColor("#F6F7F9"));
        wheel.setTextSize(16.0f);
        wheel.setTextColorOut(Color.parseColor("#C6C9CC"));
        wheel.setTextColorCenter(Color.parseColor("#141E2A"));
        wheel.setDividerColor(Color.parseColor("#FFFFFF"));
        wheel.setDividerType(WheelView.DividerType.FILL);
        wheel.setItemsVisibleCount(7);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_calendar_time_picker_cancel:
                dismiss();
                break;

            // A start equal to the end is accepted. A start after the end shows a toast and keeps
            // the dialog open. With no listener, the check is skipped and the dialog just closes.
            case R.id.tv_calendar_time_picker_confirm:
                if (null != listener) {
                    if (startTime > endTime) {
                        ToastUtils2.showToastRes(getContext(), R.string.calendar_toast_text3);
                        break;
                    }
                    listener.onTimeConfirmed(startTime, endTime, allDay);
                }
                dismiss();
                break;

            // Switching tabs rebuilds the wheels from the stored time for that tab, so the wheels
            // never carry one tab's position over to the other.
            case R.id.tv_calendar_time_end:
                isStartSelected = false;
                updateTabStyles();
                setupWheels(allDay, endTime);
                break;

            case R.id.tv_calendar_time_start:
                isStartSelected = true;
                updateTabStyles();
                setupWheels(allDay, startTime);
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
