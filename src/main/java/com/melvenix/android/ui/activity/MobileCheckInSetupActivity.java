/*
 * Settings screen for mobile check-in that keeps the start-of-work and end-of-work reminder
 * switches, their times and their repeat days in UserPrefs, and pushes any change to the server
 * when the screen stops. On its first ever open it fetches the reminder settings from the server,
 * saves them to the prefs and redraws the screen from them. initViewValues rebuilds every view
 * from the prefs and arms or cancels a one-minute repeating AlarmManager broadcast to
 * SignRemind_Receiver, depending on whether either switch is on. Other rows show the device ID and
 * can bind it, add a home-screen check-in shortcut, open checkpoint management, or ask the server
 * which WiFi auto-sign dialog or screen to show.
 */
package com.melvenix.android.ui.activity;

import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.service.SignRemind_Receiver;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AnimationUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.T;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Views are bound in initViews, filled in initViewValues and wired in initViewsEvent, in that
 * order, so every field below is non-null before any click or callback uses it.
 */
public class MobileCheckInSetupActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView startwork_time, endwork_time, days_detail;

    private ImageView choosedtime_on, choosedtime_off, wifiAutoNew, managmentNew;

    private RelativeLayout startwork_remind_layout, endwork_remind_layout, deviceid_layout;

    private RelativeLayout repeat_layout, function_layout, shortcut_layout, wifiauto_layout;

    private LinearLayout layout_wifi_linear, setcheckpoint_layout;

    private ImageView im_start_loading, im_end_loading;

    private TextView tv_wifi_status;

    /**
     * Time being edited, shared by pickTime, its TimePickerDialog callback and formatTime; it is
     * written before the dialog opens and again when a time is chosen.
     */
    private int hour = 0, minute = 0;

    /**
     * In-memory copies of the two reminder switches; onClick flips them and writes each change
     * straight to UserPrefs.
     */
    boolean isStartworkOn = false, isEndworkOn = false;

    /**
     * recurring holds the repeat-days label, such as "周一,三" or "工作日"; daysNumber, start_time and
     * end_time are the values the prefs held when the screen was created, and isSetWorkRemindData
     * compares against them.
     */
    private String recurring, daysNumber, start_time, end_time;

    /**
     * Server field names for the upload, Monday first; index i matches daysRemind[i] and
     * days_get[i].
     */
    private String[] days_send = {"isRemindInMon", "isRemindInTues", "isRemindInWednes", "isRemindInThrus",
            "isRemindInFri", "isRemindInSatur", "isRemindInSun"};

    /**
     * Field names read from the server reply, in the same Monday-to-Sunday order as days_send.
     */
    private String[] days_get = {"remindInMon", "remindInTues", "remindInWednes", "remindInThrus",
            "remindInFri", "remindInSatur", "remindInSun"};

    /**
     * One flag per weekday, index 0 Monday through 6 Sunday; it is filled from the server reply or
     * from the repeat-day screen's result.
     */
    private boolean[] daysRemind = new boolean[7];

    /**
     * Built on first use by showKnowDialog and reused afterwards, so the same dialog cannot be
     * stacked twice.
     */
    private AlertDialog signin_know_builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_setup);

        // initViewValues reads the views bound in initViews, so this order is required.
        initViews();
        initViewValues();
        initViewsEvent();

        // The prefs are snapshotted before getWorkRemindData can overwrite them, so that onStop
        // can tell whether anything changed since the screen opened.
        getLocalWorkRemind();
        getWorkRemindData();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void initViews() {
        startwork_time = (TextView) findViewById(R.id.startwork_time);
        endwork_time = (TextView) findViewById(R.id.endwork_time);
        choosedtime_on = (ImageView) findViewById(R.id.choosedtime_on);
        choosedtime_off = (ImageView) findViewById(R.id.choosedtime_off);
        days_detail = (TextView) findViewById(R.id.days_detail);
        repeat_layout = (RelativeLayout) findViewById(R.id.repeat_layout);
        function_layout = (RelativeLayout) findViewById(R.id.function_layout);
        startwork_remind_layout = (RelativeLayout) findViewById(R.id.startwork_remind_layout);
        endwork_remind_layout = (RelativeLayout) findViewById(R.id.endwork_remind_layout);
        deviceid_layout = (RelativeLayout) findViewById(R.id.deviceid_layout);
        shortcut_layout = (RelativeLayout) findViewById(R.id.shortcut_layout);
        setcheckpoint_layout = (LinearLayout) findViewById(R.id.setcheckpoint_layout);
        wifiauto_layout = (RelativeLayout) findViewById(R.id.wifiauto_layout);
        layout_wifi_linear = (LinearLayout) findViewById(R.id.layout_wifi_linear);
        im_start_loading = (ImageView) findViewById(R.id.im_start_loading);
        im_end_loading = (ImageView) findViewById(R.id.im_end_loading);
        tv_wifi_status = (TextView) findViewById(R.id.tv_wifi_status);
        wifiAutoNew = (ImageView) findViewById(R.id.im_wifiauto_new);
        managmentNew = (ImageView) findViewById(R.id.im_managment_new);
    }

    /**
     * Uploads the current prefs and weekday flags as one POST; both callbacks are empty, so the
     * result is not reported to the user.
     */
    private void setWorkRemindData() {
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.setStartremindWork(
                UserPrefs.ms_isStartworkOn(), UserPrefs.ms_isEndworkOn(), UserPrefs.ms_getStartworkTime(),
                UserPrefs.ms_getEndworkTime(), daysRemind, days_send);

        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this.getApplicationContext(),
                        new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {

                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                            }

                        });
    }

    /**
     * Runs only while the first-open flag is set; the flag is cleared before the request goes out,
     * so later opens skip the fetch even if this one fails.
     */
    private void getWorkRemindData() {
        if (AppPrefs.getIsFirstWorkRemind()) {
            AppPrefs.setIsFirstWorkRemind(false);
            im_start_loading.setVisibility(View.VISIBLE);
            im_end_loading.setVisibility(View.VISIBLE);
            // A spinner sits on each time row until either callback clears it.
            AnimationUtil.runCWRolateAnimation(im_start_loading, 0, 1000);
            AnimationUtil.runCWRolateAnimation(im_end_loading, 0, 1000);

            HttpClientKDCommonGetPacket packet = CommonBusinessPacket.getWorkRemind();

            HttpManager.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, this.getApplicationContext(),
                            new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                                @Override
                                public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                                    im_start_loading.clearAnimation();
                                    im_end_loading.clearAnimation();
                                    im_start_loading.setVisibility(View.GONE);
                                    im_end_loading.setVisibility(View.GONE);

                                    // Without a "data" object nothing is saved and the screen
                                    // keeps its current values.
                                    JSONObject json = packet.mJsonObject.optJSONObject("data");

                                    if (json != null) {
                                        for (int i = 0; i < days_get.length; i++) {
                                            // A missing day key counts as false; with all seven
                                            // missing, judgeChoosedDays returns "永不  ".
                                            daysRemind[i] = json.optBoolean(days_get[i], false);
                                        }

                                        recurring = judgeChoosedDays(daysRemind);

                                        // The stored label uses commas, while the on-screen text
                                        // uses "、" between days.
                                        String daysChoosed = recurring.replaceAll(",", "、");

                                        days_detail.setText(daysChoosed);

                                        // A local variable shadows the daysNumber field here, so
                                        // the snapshot taken at creation stays unchanged.
                                        String daysNumber = getDaysNumber(recurring);

                                        UserPrefs.ms_setDaysDetail(recurring);
                                        UserPrefs.ms_setDaysNumber(daysNumber);
                                        UserPrefs.ms_setEndworkOn(json.optBoolean("endIsRemind", false));
                                        // The server value is stored as given when present; the
                                        // "18:00" and "08:20" defaults apply only when the key is
                                        // absent, and pickTime later expects a value with a colon.
                                        UserPrefs.ms_setEndworkTime(json.optString("endWorkRemind", "18:00"));

                                        UserPrefs.ms_setStartworkOn(json.optBoolean("startIsRemind", false));
                                        UserPrefs.ms_setStartworkTime(json.optString("startWorkRemind", "08:20"));

                                        // Redraws switches, times and colours from the prefs just
                                        // written, and arms or cancels the alarm to match.
                                        initViewValues();
                                    }

                                }

                                @Override
                                public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                                    im_start_loading.clearAnimation();
                                    im_end_loading.clearAnimation();
                                    im_start_loading.setVisibility(View.GONE);
                                    im_end_loading.setVisibility(View.GONE);
                                }

                            });

        }

    }

    /**
     * Rebuilds the whole screen from the prefs and is called both at creation and after a
     * successful fetch.
     */
    private void initViewValues() {

        // The checkpoint management row is shown only to admins; nothing here hides it again.
        if (Me.get().isAdmin()) {
            setcheckpoint_layout.setVisibility(View.VISIBLE);
        }

        if (Utils.isWifiAutoEnable()) {
            layout_wifi_linear.setVisibility(View.VISIBLE);
        }

        if (UserPrefs.getIsOpenWifiSign()) {
            tv_wifi_status.setText("开启");
        } else {
            tv_wifi_status.setText("关闭");
        }

        // The "new" badges are hidden once their pref flags are cleared; the click handlers clear
        // them.
        if (!AppPrefs.getIsPointManagmentNew()) {
            managmentNew.setVisibility(View.GONE);
        }
        if (!AppPrefs.getIsPointWifiAutoNew()) {
            wifiAutoNew.setVisibility(View.GONE);
        }

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(this, SignRemind_Receiver.class);
        // The intent is rebuilt with the same component and request code 0 each time, so it
        // matches the one already registered and cancel or setRepeating act on that same alarm.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        // These locals shadow the start_time and end_time fields, which keep the snapshot from
        // getLocalWorkRemind.
        String start_time = UserPrefs.ms_getStartworkTime();
        String end_time = UserPrefs.ms_getEndworkTime();

        startwork_time.setText(start_time);
        endwork_time.setText(end_time);

        isStartworkOn = UserPrefs.ms_isStartworkOn();
        isEndworkOn = UserPrefs.ms_isEndworkOn();

        if (isStartworkOn) {
            choosedtime_on.setImageResource(R.drawable.sign_switch_on_normal);
            startwork_time.setTextColor(getResources().getColor(R.color.mobile_blue));
        } else {
            choosedtime_on.setImageResource(R.drawable.sign_switch_off_normal);
            startwork_time.setTextColor(getResources().getColor(R.color.mobile_gray));
        }

        if (isEndworkOn) {
            choosedtime_off.setImageResource(R.drawable.sign_switch_on_normal);
            endwork_time.setTextColor(getResources().getColor(R.color.mobile_blue));
        } else {
            choosedtime_off.setImageResource(R.drawable.sign_switch_off_normal);
            endwork_time.setTextColor(getResources().getColor(R.color.mobile_gray));
        }

        // The repeat row and the alarm are active while at least one switch is on; only when both
        // are off is the row disabled and the alarm cancelled.
        if (!isStartworkOn && !isEndworkOn) {
            days_detail.setTextColor(getResources().getColor(R.color.mobile_gray));
            repeat_layout.setEnabled(false);
            alarmManager.cancel(pendingIntent);
        } else {
            days_detail.setTextColor(getResources().getColor(R.color.mobile_blue));
            repeat_layout.setEnabled(true);
            setRepeatingAlarm();
        }

        recurring = UserPrefs.ms_getDaysDetail();

        // Converts the stored comma list to the display form; the prefs value is used without a
        // null check here.
        String days_detail = recurring.replaceAll(",", "、");
        this.days_detail.setText(days_detail);
    }

    /**
     * 通过AlarmManager启动广播接收器
     */
    AlarmManager alarmManager;
    /**
     * Both fields are assigned in initViewValues, which must run before any toggle in onClick uses
     * them.
     */
    PendingIntent pendingIntent;

    /**
     * Fires every 60 seconds starting at the next whole minute; for example, at 10:15:42 it adds
     * 18 seconds, so the first broadcast comes at 10:16:00 plus the current millisecond part. The
     * alarm type RTC does not wake a sleeping device.
     */
    private void setRepeatingAlarm() {
        Calendar calendar = Calendar.getInstance();

        int seconds = calendar.get(Calendar.SECOND);
        calendar.add(Calendar.SECOND, 60 - seconds);// 起始时间设为下一个整分钟

        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 60 * 1000,
                pendingIntent); // 每60秒重复一次，通过广播接收器提醒
    }

    /**
     * One listener, this activity, serves every row; onClick dispatches on the view ID.
     */
    private void initViewsEvent() {

        startwork_remind_layout.setOnClickListener(this);
        endwork_remind_layout.setOnClickListener(this);
        choosedtime_on.setOnClickListener(this);
        choosedtime_off.setOnClickListener(this);
        repeat_layout.setOnClickListener(this);
        function_layout.setOnClickListener(this);
        deviceid_layout.setOnClickListener(this);
        shortcut_layout.setOnClickListener(this);

        wifiauto_layout.setOnClickListener(this);
        setcheckpoint_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startwork_remind_layout) {

            // Tapping a time row opens the picker only while its switch is on; an off row ignores
            // the tap.
            if (isStartworkOn) {
                pickTime(startwork_time, true);
            }

        } else if (v.getId() == R.id.endwork_remind_layout) {

            if (isEndworkOn) {
                pickTime(endwork_time, false);
            }
        } else if (v.getId() == R.id.choosedtime_on) {
            // Switching start off disables the repeat row and cancels the alarm only if end is
            // already off, because the other reminder still needs them otherwise.
            if (isStartworkOn) {

                choosedtime_on.setImageResource(R.drawable.sign_switch_off_normal);
                startwork_time.setTextColor(getResources().getColor(R.color.mobile_gray));

                if (!isEndworkOn) {
                    days_detail.setTextColor(getResources().getColor(R.color.mobile_gray));
                    repeat_layout.setEnabled(false);

                    alarmManager.cancel(pendingIntent);
                }

                isStartworkOn = false;
                UserPrefs.ms_setStartworkOn(isStartworkOn);

            } else {
                choosedtime_on.setImageResource(R.drawable.sign_switch_on_normal);
                startwork_time.setTextColor(getResources().getColor(R.color.mobile_blue));

                // The flag is set before pickTime, so a picked time is saved while the switch
                // reads as on; cancelling the picker leaves the previous time in place.
                isStartworkOn = true;
                pickTime(startwork_time, true);

                UserPrefs.ms_setStartworkOn(isStartworkOn);

                // If end was already on, the alarm is already armed and the repeat row enabled, so
                // nothing more is needed.
                if (!isEndworkOn) {
                    days_detail.setTextColor(getResources().getColor(R.color.mobile_blue));
                    repeat_layout.setEnabled(true);

                    setRepeatingAlarm();
                }
            }
        } else if (v.getId() == R.id.choosedtime_off) {

            // Mirror of the start switch above, with the roles of the two flags swapped.
            if (isEndworkOn) {
                choosedtime_off.setImageResource(R.drawable.sign_switch_off_normal);
                endwork_time.setTextColor(getResources().getColor(R.color.mobile_gray));

                if (!isStartworkOn) {
                    days_detail.setTextColor(getResources().getColor(R.color.mobile_gray));
                    repeat_layout.setEnabled(false);

                    alarmManager.cancel(pendingIntent);
                }

                isEndworkOn = false;
                UserPrefs.ms_setEndworkOn(isEndworkOn);
            } else {
                choosedtime_off.setImageResource(R.drawable.sign_switch_on_normal);
                endwork_time.setTextColor(getResources().getColor(R.color.mobile_blue));

                isEndworkOn = true;
                pickTime(endwork_time, false);

                UserPrefs.ms_setEndworkOn(isEndworkOn);

                if (!isStartworkOn) {
                    days_detail.setTextColor(getResources().getColor(R.color.mobile_blue));
                    repeat_layout.setEnabled(true);
                    setRepeatingAlarm();
                }
            }

        } else if (v.getId() == R.id.repeat_layout) {
            Intent intent = new Intent();
            intent.setClass(MobileCheckInSetupActivity.this, MobileSignRepeatActivity.class);
            // Passes the on-screen label with "、" separators; the reply comes back in
            // onActivityResult with request and result code 1122.
            intent.putExtra("choosedDays", days_detail.getText());

            startActivityForResult(intent, 1122);
        } else if (v.getId() == R.id.function_layout) {

        } else if (v.getId() == R.id.deviceid_layout) {
            String deviceid = AndroidUtils.getDeivceID(this);
            showDeviceIdDialog(deviceid);
        } else if (v.getId() == R.id.shortcut_layout) {

            Intent signIntent = new Intent();
            // The shortcut targets the check-in activity by class name and carries an extra that
            // marks where the launch came from.
            signIntent.setClassName(getPackageName(), "com.melvenix.android.ui.activity.MobileCheckInActivity");
            signIntent.putExtra("mobileCheckInFrom", "fromShortCut");
            ActivityUtils.addShortCut(this, "签到", signIntent, R.drawable.app_img_qiandao_normal);

            AppPrefs.setAdded_sign_shortCut(true);

            T.showShort(this, "已创建快捷方式");
            TrackUtil.traceEvent(this,"sendsignshortcut");

        } else if (v.getId() == R.id.wifiauto_layout) {
            // Clearing the badge, tracking and the network check all happen inside
            // getHasSetCheckPoint.
            getHasSetCheckPoint();

        } else if (v.getId() == R.id.setcheckpoint_layout) {
            // The "new" badge is cleared once, on the first visit, and stays hidden because
            // initViewValues checks the same flag.
            if (AppPrefs.getIsPointManagmentNew()) {
                managmentNew.setVisibility(View.GONE);
                AppPrefs.setIsPointManagmentNew(false);
            }

            TrackUtil.traceEvent(this, "signin_set");
            ActivityIntentTools.gotoActivityNotFinish(MobileCheckInSetupActivity.this,
                    MobileCheckPointManagmentActivity.class);
        }
    }

    /**
     * Shows the device ID with a dismiss button and a bind button; the key listener returns false
     * after dismissing on back, so the key event is not consumed.
     */
    private void showDeviceIdDialog(String deviceid) {
        DialogFactory.showAlert(this, "温馨提示",
                deviceid + "\n" + "本设备号经过加密，用来纠察和核实代签到", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "绑定账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindDeviceId();
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
    }

    /**
     * A loading dialog stays up until either callback dismisses it; only a JSON reply whose "data"
     * is true counts as a successful bind.
     */
    private void bindDeviceId() {
        LoadingDialog.getInstance().showLoading(this, "请稍后");
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.bindDeviceId();

        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this.getApplicationContext(),
                        new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                                LoadingDialog.getInstance().dismissLoading();
                                JSONObject json = packet.mJsonObject;
                                // With a null body the loading dialog closes but no toast is
                                // shown.
                                if (json != null) {
                                    boolean data = json.optBoolean("data", false);
                                    if (data) {
                                        T.showLong(MobileCheckInSetupActivity.this, "绑定成功");
                                    } else {
                                        T.showLong(MobileCheckInSetupActivity.this, "绑定失败");
                                    }
                                }

                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                                LoadingDialog.getInstance().dismissLoading();
                                T.showLong(MobileCheckInSetupActivity.this, "绑定失败");
                            }

                        });
    }

    /**
     * Expects the row's text in "H:MM" or "HH:MM" form; without a colon, indexOf returns -1 and
     * substring throws. For example, "08:20" becomes hour "8" and minute "20", and "00" becomes
     * "0", which parses to 0.
     */
    private void pickTime(final TextView textView, final boolean isStartwotkTime) {
        String text_time = textView.getText().toString();
        int index = text_time.indexOf(":");
        String hour = text_time.substring(0, index);
        String minute = text_time.substring(index + 1);

        if (hour.startsWith("0")) {
            hour = hour.substring(1);
        }
        if (minute.startsWith("0")) {
            minute = minute.substring(1);
        }

        // The current values are stored in the shared fields so the dialog opens at the time
        // shown.
        this.hour = Integer.parseInt(hour);
        this.minute = Integer.parseInt(minute);

        // The last argument selects 24-hour mode, so hourOfDay runs from 0 to 23 and matches
        // formatTime.
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                MobileCheckInSetupActivity.this.hour = hourOfDay;
                MobileCheckInSetupActivity.this.minute = minute;

                String time = formatTime();
                textView.setText(time);

                if (isStartwotkTime) {

                    UserPrefs.ms_setStartworkTime(time);
                } else {

                    UserPrefs.ms_setEndworkTime(time);
                }

                // The day numbers are recomputed from the current label and saved again each time
                // a time is picked.
                String daysNumber = getDaysNumber(recurring);
                UserPrefs.ms_setDaysNumber(daysNumber);
            }
        }, this.hour, this.minute, true);
        dialog.show();
    }

    /**
     * Zero-pads both fields to two digits, so hour 8 and minute 5 give "08:05" and 18:30 gives
     * "18:30".
     */
    private String formatTime() {
        String hour, minute;
        if (this.hour < 10) {
            hour = "0" + this.hour;
        } else {
            hour = String.valueOf(this.hour);
        }

        if (this.minute < 10) {
            minute = "0" + this.minute;
        } else {
            minute = String.valueOf(this.minute);
        }

        return hour + ":" + minute;
    }

    /**
     * Maps a repeat label to day numbers with Sunday as 1 through Saturday as 7; null, empty and
     * "永不" give "", "每天" gives all seven and "工作日" gives "2,3,4,5,6". Trimming lets the padded
     * labels from judgeChoosedDays, such as "每天  ", still match.
     */
    private String getDaysNumber(String days_detail) {
        String daysNumer = "";
        if (!(days_detail == null || days_detail.equals("") || days_detail.trim().equals("永不"))) {

            if (days_detail.trim().equals("每天")) {
                daysNumer = "1,2,3,4,5,6,7";

            } else if (days_detail.trim().equals("工作日")) {
                daysNumer = "2,3,4,5,6";

            } else {
                // For example, "周一,三,日" gives "1,2,4," from changeNumCase, and cutting at the last
                // comma gives "1,2,4".
                daysNumer = changeNumCase(days_detail);
                daysNumer = daysNumer.substring(0, daysNumer.lastIndexOf(","));

            }
        }
        return daysNumer;
    }

    /**
     * Checks for each weekday character, Sunday first, so the result is always in ascending order
     * whatever order the label lists the days; every entry ends with a comma.
     */
    private String changeNumCase(String days_detail) {
        String daysNumber = "";
        if (days_detail.contains("日")) {// 周日
            daysNumber += "1,";
        }
        if (days_detail.contains("一")) { // 周一
            daysNumber += "2,";
        }
        if (days_detail.contains("二")) { // 周二
            daysNumber += "3,";
        }
        if (days_detail.contains("三")) { // 周三
            daysNumber += "4,";
        }
        if (days_detail.contains("四")) { // 周四
            daysNumber += "5,";
        }
        if (days_detail.contains("五")) { // 周五
            daysNumber += "6,";
        }
        if (days_detail.contains("六")) { // 周六
            daysNumber += "7,";
        }
        return daysNumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press from either child screen returns null data, which leaves the screen
        // unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == 1122
                && resultCode == 1122) {// 重复日期过来的
            // The array replaces daysRemind as given, so its Monday-first order and its length are
            // whatever the repeat screen sends.
            daysRemind = data.getBooleanArrayExtra("days_choosed_array");
            recurring = data.getStringExtra("days_choosed");
            String daysChoosed = recurring.replaceAll(",", "、");

            days_detail.setText(daysChoosed);

            String daysNumber = getDaysNumber(recurring);

            UserPrefs.ms_setDaysDetail(recurring);
            UserPrefs.ms_setDaysNumber(daysNumber);

        } else if (requestCode == 56) {
            boolean enable = data.getBooleanExtra("wifisignenablekey", false);
            if (enable) {
                tv_wifi_status.setText("开启");
            } else {
                tv_wifi_status.setText("关闭");
            }
        }
    }

    /**
     * Each time the screen stops with settings different from the snapshot, the full set of
     * current prefs is uploaded once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isSetWorkRemindData()) {
            setWorkRemindData();
        }
    }

    /**
     * True when any day list, time, switch or day label differs from the creation snapshot or the
     * in-memory state; a single difference is enough to trigger the upload.
     */
    private boolean isSetWorkRemindData() {
        return !(UserPrefs.ms_getDaysNumber().equals(daysNumber) && UserPrefs.ms_getStartworkTime().equals(start_time)
                && UserPrefs.ms_getEndworkTime().equals(end_time) && isStartworkOn == UserPrefs.ms_isStartworkOn()
                && isEndworkOn == UserPrefs.ms_isEndworkOn() && UserPrefs.ms_getDaysDetail().equals(recurring));
    }

    /**
     * Must run before getWorkRemindData so that the snapshot holds the values from before the
     * fetch.
     */
    private void getLocalWorkRemind() {
        daysNumber = UserPrefs.ms_getDaysNumber();
        start_time = UserPrefs.ms_getStartworkTime();
        end_time = UserPrefs.ms_getEndworkTime();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    /**
     * Asks the server about the WiFi auto-sign setup and acts on the integer "type" in the reply's
     * "data"; a missing type becomes -1 and is treated as a failure, as is any value outside 0 to
     * 2.
     */
    private void getHasSetCheckPoint() {
        TrackUtil.traceEvent(this,"signin_wifiset");
        if (AppPrefs.getIsPointWifiAutoNew()) {
            wifiAutoNew.setVisibility(View.GONE);
            AppPrefs.setIsPointWifiAutoNew(false);
        }

        LoadingDialog.getInstance().showLoading(this, "请稍后");
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.isSettedWifiSign();
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this.getApplicationContext(),
                        new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                                LoadingDialog.getInstance().dismissLoading();
                                JSONObject jsonObject = packet.mJsonObject;
                                try {
                                    // getBoolean throws when "success" is absent, and a missing
                                    // "data" object throws when it is read; both land in the catch
                                    // below, and no toast is shown.
                                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                                        JSONObject jsonData = jsonObject.optJSONObject("data");
                                        int type = jsonData.optInt("type", -1);
                                        switch (type) {
                                            case -1:
                                                ToastUtils.showMessage(MobileCheckInSetupActivity.this, "获取数据失败");
                                                break;
                                            // Types 0 and 1 both store WiFi signing as off before
                                            // showing their dialogs; only type 2 opens the
                                            // settings screen, whose result comes back with code
                                            // 56.
                                            case 0:
                                                UserPrefs.setIsOpenWifiSign(false);
                                                tv_wifi_status.setText("关闭");
                                                showReleavanceDialog();
                                                break;
                                            case 1:
                                                UserPrefs.setIsOpenWifiSign(false);
                                                tv_wifi_status.setText("关闭");
                                                showKnowDialog();
                                                break;
                                            case 2:
                                                ActivityIntentTools.gotoActivityForResult(
                                                        MobileCheckInSetupActivity.this, WifiAutoSignSettingActivity.class
                                                        , 56);
                                                break;
                                            default:
                                                ToastUtils.showMessage(MobileCheckInSetupActivity.this, "获取数据失败");
                                                break;
                                        }
                                    } else {
                                        ToastUtils.showMessage(MobileCheckInSetupActivity.this, "获取数据失败");
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                                ToastUtils.showMessage(MobileCheckInSetupActivity.this, "获取数据失败");
                                LoadingDialog.getInstance().dismissLoading();
                            }

                        });
    }

    /**
     * The dialog is created once and, because touches outside it are ignored, it can be closed
     * only with its button or with back.
     */
    private void showKnowDialog() {
        if (signin_know_builder == null) {
            signin_know_builder = new AlertDialog.Builder(MobileCheckInSetupActivity.this)
                    .setMessage("当前企业的签到点未关联WIFI，需要管理员在wifi网络下签到内勤才能关联，然后才可以使用！")
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            signin_know_builder.setCanceledOnTouchOutside(false);
        }

        // The isShowing check prevents a second show call while the dialog is already on screen.
        if (!signin_know_builder.isShowing()) {
            signin_know_builder.show();
        }

    }

    /**
     * Admins get a button that opens checkpoint management; other users get one that dismisses the
     * dialog and then calls notifyNetworkAdmin. Back dismisses the dialog without consuming the
     * key.
     */
    private void showReleavanceDialog() {
        String buttonText;
        DialogInterface.OnClickListener callBackButton;

        if (Me.get().isAdmin()) {
            buttonText = "去设置";
            callBackButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityIntentTools.gotoActivityNotFinish(MobileCheckInSetupActivity.this             , MobileCheckPointManagmentActivity.class);
                }
            };
        } else {
            buttonText = "通知管理员";
            callBackButton = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    notifyNetworkAdmin();
                }
            };
        }

        DialogFactory.showAlert(this, "没有签到点", "当前企业未设置签到点,需要管理员设置签到点并关联WIFI热点后才能使用哦！",
                buttonText, callBackButton, "知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
    }

    /**
     * Posts a notify request with zero and empty arguments; the toast reports the reply's
     * "success" flag, and a null body only closes the loading dialog.
     */
    private void notifyNetworkAdmin() {
        LoadingDialog.getInstance().showLoading(this, "请稍后", true, true);
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.signNotifyNetworkAdmin(0, 0, "", "");
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this.getApplicationContext(),
                        new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                                LoadingDialog.getInstance().dismissLoading();

                                if (packet.mJsonObject != null) {
                                    if (packet.mJsonObject.optBoolean("success", false))
                                        ToastUtils.showMessage(MobileCheckInSetupActivity.this, "通知成功");
                                    else {
                                        ToastUtils.showMessage(MobileCheckInSetupActivity.this, "通知失败");
                                    }
                                }
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                                LoadingDialog.getInstance().dismissLoading();
                                ToastUtils.showMessage(MobileCheckInSetupActivity.this, "通知失败");
                            }
                        });
    }

    /**
     * Builds the repeat label from the Monday-first flags. For example,
     * {true,false,true,false,false,false,true} gives "周一,三,日," and then, after the trailing comma
     * is cut, "周一,三,日". Monday to Friday alone gives "工作日", all seven give "每天  " and none give
     * "永不  ".
     */
    private String judgeChoosedDays(boolean[] isChecked) {
        String daysChoosed = "周";

        for (int i = 0; i < isChecked.length; i++) {

            if (isChecked[i]) {
                daysChoosed += changeNumCase(i);
            }
        }

        // The special cases compare against the untrimmed string that still ends with a comma, so
        // the checks must come before the final substring.
        if (daysChoosed.equals("周一,二,三,四,五,")) {
            daysChoosed = "工作日";
        }
        else if (daysChoosed.equals("周一,二,三,四,五,六,日,")) {
            daysChoosed = "每天  ";
        }
        else if (daysChoosed.equals("周")) {
            daysChoosed = "永不  ";
        } else {
            daysChoosed = daysChoosed.substring(0, daysChoosed.lastIndexOf(","));
        }

        return daysChoosed;
    }

    /**
     * Maps an index in daysRemind (0 is Monday, 6 is Sunday) to its weekday character plus a
     * comma; any other index gives "".
     */
    private String changeNumCase(int i) {
        String day = "";

        if (i == 0) {
            day = "一,";
        }
        else if (i == 1) {
            day = "二,";
        }
        else if (i == 2) {
            day = "三,";
        }
        else if (i == 3) {
            day = "四,";
        }
        else if (i == 4) {
            day = "五,";
        }
        else if (i == 5) {
            day = "六,";
        }
        else if (i == 6) {
            day = "日,";
        }

        return day;
    }

}
