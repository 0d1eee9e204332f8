/*
 * Lets the user turn Wi-Fi automatic check-in on or off and edit four HH:mm times (start from/to
 * and end from/to), all stored in UserPrefs. onCreate finds the views, fills them from the prefs
 * and only then attaches the listeners. The time fields open a 24-hour picker only while the
 * feature is on. A picked time is written both to the tapped field and to its pref. On finish, the
 * current on/off state goes back to the caller as a result extra.
 */
package com.galvonex.checkin.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

/**
 * Wifi 自动签到设置界面
 */
@NBSInstrumented
public class WifiAutoSignSettingActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * A cached copy of the on/off pref, refreshed only in updateWifiSwitch. onClick reads it to
     * decide whether the time fields can be edited.
     */
    private boolean wifiSignEnabled;

    private TextView startFromView, startToView, endFromView, endToView;
    private LinearLayout whatLayout;
    private RelativeLayout statusLayout;
    private SwitchCompat wifiSignSwitch;
    /**
     * Scratch hour and minute shared by showTimePicker, the picker callback and formatTime. They
     * are overwritten on each picker opening.
     */
    private int hour = 0;
    private int minute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WifiAutoSignSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wifisign_setting);

        initActionBar(this);

        initViews();
        loadSettings();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void bindListeners() {
        startFromView.setOnClickListener(this);
        startToView.setOnClickListener(this);
        endFromView.setOnClickListener(this);
        endToView.setOnClickListener(this);
        whatLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        wifiSignSwitch.setOnClickListener(this);
    }

    private void loadSettings() {
        String start1 = UserPrefs.getWifiAutoSignStartFromTime();
        String start2 = UserPrefs.getWifiAutoSignStartToTime();
        String end1 = UserPrefs.getWifiAutoSignEndFromTime();
        String end2 = UserPrefs.getWifiAutoSignEndToTime();
        startFromView.setText(start1);
        startToView.setText(start2);
        endFromView.setText(end1);
        endToView.setText(end2);
        updateWifiSwitch();
    }

    private void initViews() {
        startFromView = (TextView) findViewById(R.id.tv_wifisign_startfrom);
        startToView = (TextView) findViewById(R.id.tv_wifisign_startto);
        endFromView = (TextView) findViewById(R.id.tv_wifisign_endfrom);
        endToView = (TextView) findViewById(R.id.tv_wifisign_endto);
        whatLayout = (LinearLayout) findViewById(R.id.tv_wifisign_what);
        statusLayout = (RelativeLayout) findViewById(R.id.status_layout);
        wifiSignSwitch = (SwitchCompat) findViewById(R.id.mobile_im_check);
    }

    private void updateWifiSwitch() {
        // The assignment inside the condition refreshes wifiSignEnabled and also picks the switch
        // state.
        if (wifiSignEnabled = UserPrefs.isWifiSignOpen()) {
            wifiSignSwitch.setChecked(true);
        } else {
            wifiSignSwitch.setChecked(false);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopTitle(R.string.ext_168);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The back arrow goes through onBackPressed, which ends in the finish override
                // below, so the result is also set on this path.
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Reads the pref and not wifiSignEnabled. The two agree because every toggle calls
        // updateWifiSwitch.
        intent.putExtra("wifisignenablekey", UserPrefs.isWifiSignOpen());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_wifisign_startfrom:
            case R.id.tv_wifisign_startto:
            case R.id.tv_wifisign_endfrom:
            case R.id.tv_wifisign_endto:
                if (wifiSignEnabled) {
                    // The id is passed twice: once to find the text view to edit, and once so
                    // saveTime knows which pref to write.
                    showTimePicker(view.getId(), view.getId());
                }
                break;
            case R.id.status_layout:
            case R.id.mobile_im_check:
                // The row and the switch both flip the stored pref. A tap on the switch first
                // toggles it on screen, and updateWifiSwitch then sets it from the pref.
                UserPrefs.setWifiSignOpen(!UserPrefs.isWifiSignOpen());
                updateWifiSwitch();
                break;
            case R.id.tv_wifisign_what:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void showTimePicker(int resId, final int noId) {
        final TextView timeTextView = (TextView) findViewById(resId);
        String time = timeTextView.getText().toString();
        // The field text must contain a colon. With none, pos is -1 and substring(0, -1) throws.
        int pos = time.indexOf(":");
        String hour_str = time.substring(0, pos);
        String minute_str = time.substring(pos + 1);
        // Strips one leading zero from each part, so "08:05" gives 8 and 5, and "00:00" gives 0
        // and 0.
        if (hour_str.startsWith("0")) {
            hour_str = hour_str.substring(1);
        }
        if (minute_str.startsWith("0")) {
            minute_str = minute_str.substring(1);
        }

        hour = Integer.parseInt(hour_str);
        minute = Integer.parseInt(minute_str);

        final TimePickerDialog pickDialog = new TimePickerDialog(
                WifiAutoSignSettingActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int hourOfDay, int minute) {
                        // Uses the outer-class reference because the callback parameter minute
                        // hides the field of the same name.
                        WifiAutoSignSettingActivity.this.hour = hourOfDay;
                        WifiAutoSignSettingActivity.this.minute = minute;
                        // formatTime reads the fields that were just set, so the text and the pref
                        // get the same value.
                        String time = formatTime();
                        timeTextView.setText(time);
                        saveTime(time, noId);
                    }
                }, hour, minute, true);
        pickDialog.show();
    }

    private String formatTime() {
        String str = "";
        // Pads each part to two digits: hour 7 and minute 5 give "07:05", and 13 with 45 gives
        // "13:45".
        if (hour < 10) {
            str += "0" + hour + ":";
        } else {
            str += hour + ":";
        }
        if (minute < 10) {
            str += "0" + minute;
        } else {
            str += minute;
        }
        return str;
    }

    private void saveTime(String time, int id) {
        // Maps the field id to its pref setter. Any other id writes nothing.
        switch (id) {
            case R.id.tv_wifisign_startfrom:
                UserPrefs.setWifiAutoSignStartFromTime(time);
                break;
            case R.id.tv_wifisign_startto:
                UserPrefs.setWifiAutoSignStartToTime(time);
                break;
            case R.id.tv_wifisign_endfrom:
                UserPrefs.setWifiAutoSignEndFromTime(time);
                break;
            case R.id.tv_wifisign_endto:
                UserPrefs.setWifiAutoSignEndToTime(time);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key event to the instrumentation agent, then defers to the superclass.
        NBSActionInstrumentation.onKeyDownAction(keyCode, WifiAutoSignSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WifiAutoSignSettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WifiAutoSignSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WifiAutoSignSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WifiAutoSignSettingActivity.class.getName());
        super.onStop();
    }
}
