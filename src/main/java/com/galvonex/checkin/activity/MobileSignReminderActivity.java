/*
 * Shows the user's check-in reminders and lets them add, retime, switch on or off, delete and set
 * repeat days for them, keeping the list, the CheckInDataManager cache and the scheduled alarms in
 * step. On create, the cached reminders are shown at once, then the server list from RemindApi
 * replaces both the list and the cache. Each change goes through RemindApi.saveRemind with an
 * action code. Success updates the adapter and cache and then reschedules every alarm; failure
 * shows a toast and, for switch changes, reverts the row. New reminders and repeat-day edits go
 * through MobileSignRepeatActivity, whose result comes back in onActivityResult.
 */
package com.galvonex.checkin.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.checkin.adapter.ReminderListAdapter;
import com.aldemex.checkin.remind.RemindAlarmManager;
import com.aldemex.checkin.remind.RemindApi;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.dao.CheckInDataManager;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到提醒时间设置
 */
@NBSInstrumented
public class MobileSignReminderActivity extends SwipeBackActivity implements ReminderListAdapter.OnReminderActionListener, RemindApi.RemindCallback {

    /**
     * Hidden when the adapter has no rows; updateEmptyState shows it or emptyLayout, never both.
     */
    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;

    private TextView addRemindButton;

    /**
     * Holds the shown reminders and the edit-mode flag that the back button, the title bar's left
     * button and the add actions check.
     */
    private ReminderListAdapter adapter;

    /**
     * Type 0 means a new reminder and 1 an edit; the type is passed on as the save action and
     * comes back in the result intent. Request code 4097 is the only one onActivityResult accepts.
     */
    private void openRepeatActivity(SignRemindNewInfo reminderInfo, int type) {
        Intent intent = new Intent();
        intent.setClass(this, MobileSignRepeatActivity.class);
        intent.putExtra("signRemindNewInfo", reminderInfo);
        intent.putExtra("signRemindType", type);
        startActivityForResultWithAnim(intent, 4097, R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    /**
     * The cache is shown first so the screen is not blank while the server list loads. An empty
     * cache leaves the adapter as it is.
     */
    private void loadReminders() {
        List<SignRemindNewInfo> reminders = CheckInDataManager.getInstance().loadAll();
        if (!AppUtils.isEmpty(reminders)) {
            adapter.setReminders(reminders);
        }
        updateEmptyState(adapter.getItemCount() <= 0);
        // The server fetch runs after the cached rows are shown, so its result overwrites them.
        registerRemindListener();
    }

    private void setupAddButton() {
        addRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A null reminder with isAdd true makes the picker create a new reminder rather
                // than edit one.
                showTimePicker(null, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_remind_list);
        addRemindButton = (TextView) findViewById(R.id.tv_addRemindInfo);
        emptyLayout  = (LinearLayout) findViewById(R.id.layout_noSignRemindInfo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is the adapter's action listener, so row clicks, switch changes and delete
        // confirmations come back to the On... methods below.
        adapter = new ReminderListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void updateEmptyState(boolean empty) {
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Adding leaves edit mode first so the list is in normal mode when the new row arrives. The
     * picker starts at the current time for an add, or at the reminder's stored time for an edit.
     */
    private void showTimePicker(final SignRemindNewInfo reminderInfo, final boolean isAdd) {
        if (adapter.isEditMode() && isAdd) {
            adapter.setEditMode(false);
        }
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // remindTime is expected to hold a colon, and the text on each side of it is read as the
        // hour and the minute. For example, "08:05" gives "08" and "05"; one leading zero is
        // stripped from each, and the values parse to 8 and 5.
        if (reminderInfo != null) {
            String remindTime = reminderInfo.getRemindTime();
            int index = remindTime.indexOf(":");
            String hourStr = remindTime.substring(0, index);
            String minStr = remindTime.substring(index + 1);
            if (hourStr.startsWith("0")) {
                hourStr = hourStr.substring(1);
            }
            if (minStr.startsWith("0")) {
                minStr = minStr.substring(1);
            }
            hourOfDay = Integer.parseInt(hourStr);
            minute = Integer.parseInt(minStr);
        }
        // The last argument puts the dialog in 24-hour mode, which matches the 0 to 23 hour parsed
        // above.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String timeStr = FocusPushUtils.formatHourMinute(hourOfDay, minute);
                // A new reminder is not saved here. It starts switched on with week mask 62, which
                // the repeat screen shows as Monday to Friday checked, and that screen saves it
                // with action 0.
                if (isAdd) {
                    SignRemindNewInfo info = new SignRemindNewInfo();
                    info.setRemind(true);
                    info.setRemindTime(timeStr);
                    info.setRemindWeekDate(62);
                    openRepeatActivity(info, 0);
                } else {
                    // The time is changed on the shown object before the save, so the row already
                    // holds the new time; the old time is kept so a failure can put it back.
                    if (reminderInfo != null) {
                        final String oldTime = reminderInfo.getRemindTime();
                        reminderInfo.setRemindTime(timeStr);
                        // This edit has its own callback, so a failure restores the time rather
                        // than going to the activity's onFailure, which would flip the switch.
                        RemindApi.saveRemind(reminderInfo, 1, new RemindApi.RemindCallback() {
                            @Override
                            public void onSuccess(int action, SignRemindNewInfo info, List<SignRemindNewInfo> reminders) {
                                MobileSignReminderActivity.this.onSuccess(action, info, reminders);
                            }

                            @Override
                            public void onFailure(int action, SignRemindNewInfo info, String error) {
                                ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), error);
                                reminderInfo.setRemindTime(oldTime);
                                adapter.updateReminder(reminderInfo);
                            }
                        });
                    }
                }
            }
        }, hourOfDay, minute, true).show();
    }

    /**
     * The server list is the source of truth: an empty answer wipes the cache and the list, and a
     * non-empty one replaces both. Failures are ignored, so the cached rows stay on screen.
     */
    private void registerRemindListener() {
        RemindApi.fetchRemindList(new RemindApi.RemindCallback() {
            @Override
            public void onSuccess(int action, SignRemindNewInfo reminderInfo, List<SignRemindNewInfo> reminders) {
                if (AppUtils.isEmpty(reminders)) {
                    CheckInDataManager.getInstance().clearAll();
                    adapter.setReminders(new ArrayList<SignRemindNewInfo>());
                    updateEmptyState(true);
                    // Default reminders are requested only once, guarded by the TeamPrefs flag,
                    // and the activity is the callback for that request. The early return skips
                    // the alarm reschedule below.
                    if (!TeamPrefs.isCreateDefaultReminders()) {
                        TeamPrefs.setCreateDefaultReminders(true);
                        RemindApi.createDefaultRemind(MobileSignReminderActivity.this);
                        return;
                    }
                } else {
                    // A non-empty server list also sets the flag, so defaults are never created
                    // for a user who already has reminders.
                    TeamPrefs.setCreateDefaultReminders(true);
                    adapter.setReminders(reminders);
                    updateEmptyState(adapter.getItemCount() <= 0);
                    // The cache is cleared before saveAll so reminders deleted on the server do
                    // not linger locally.
                    CheckInDataManager.getInstance().clearAll();
                    CheckInDataManager.getInstance().saveAll(reminders);
                }
                // Runs after each fetch that is not the early return, so alarms match the newly
                // stored list.
                RemindAlarmManager.getInstance().rescheduleAll();
            }

            @Override
            public void onFailure(int action, SignRemindNewInfo reminderInfo, String error) {

            }
        });
    }

    @Override
    public void onTopRowClick(SignRemindNewInfo reminderInfo) {
        showTimePicker(reminderInfo, false);
    }

    @Override
    public void onReminderSwitchChanged(SignRemindNewInfo reminderInfo) {
        // Uses the activity as callback, so a failed switch save reaches onFailure with action 1
        // and is reverted there.
        RemindApi.saveRemind(reminderInfo, 1, this);
    }

    @Override
    public void onBottomRowClick(SignRemindNewInfo reminderInfo) {
        // Rows ignore the repeat-day click while the list is in edit mode.
        if (adapter.isEditMode()) {
            return;
        }
        openRepeatActivity(reminderInfo, 1);
    }

    @Override
    public void onDeleteConfirmed(SignRemindNewInfo reminderInfo) {
        // Action 2 deletes; on success onSuccess removes the row from the cache and the adapter.
        RemindApi.saveRemind(reminderInfo, 2, this);
    }

    @Override
    public void onSuccess(int action, SignRemindNewInfo reminderInfo, List<SignRemindNewInfo> reminders) {
        // action: 0 add, 1 edit, 2 delete
        if (action == 0) {
            adapter.addReminder(reminderInfo);
            updateEmptyState(adapter.getItemCount() <= 0);
            // The adapter and cache are updated only after the server confirms, and every branch
            // then reschedules all alarms from the stored reminders.
            CheckInDataManager.getInstance().save(reminderInfo);
        } else if (action == 1) {
            adapter.updateReminder(reminderInfo);
            CheckInDataManager.getInstance().save(reminderInfo);
        } else if (action == 2) {
            // The cache entry is deleted before the row is removed, and the empty state is then
            // checked in case this was the last row.
            CheckInDataManager.getInstance().delete(reminderInfo);
            adapter.removeReminder(reminderInfo);
            updateEmptyState(adapter.getItemCount() <= 0);
        }
        RemindAlarmManager.getInstance().rescheduleAll();
    }

    @Override
    public void onFailure(int action, SignRemindNewInfo reminderInfo, String error) {
        // Action 0 failures get no toast here, because adds are saved from the repeat screen,
        // which shows its own failure toast.
        if (action != 0) {
            ToastUtils2.showShortToast(MelvenixApplication.getAppContext(), error);
            // Time edits use their own callback, so action 1 here is an on/off switch change. The
            // reverted state is written back to the cache.
            if (action == 1) {
                // revert the switch state that failed to save
                reminderInfo.setRemind(!reminderInfo.isRemind());
                // The row is redrawn with the restored value so the switch on screen matches the
                // reminder object.
                adapter.updateReminder(reminderInfo);
                CheckInDataManager.getInstance().save(reminderInfo);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setSystemStatusBg(this);
        // The right button opens the same add flow as the add button under the list.
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        titleBar.setRightBtnIcon(R.drawable.selector_common_white_btn_create);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showTimePicker(null, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Like onBackPressed, the left button first leaves edit mode and closes the screen
                // only when not in edit mode.
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the repeat screen sets no result, so data is null and nothing changes.
        if (data == null)
            return;
        SignRemindNewInfo reminderInfo = (SignRemindNewInfo) data.getSerializableExtra("signReminderResultInfo");
        if (reminderInfo == null)
            return;
        // -1 is the default when the type extra is missing, and it causes the result to be
        // ignored.
        int actionType = data.getIntExtra("signRemindType", -1);
        if (actionType != -1 && requestCode == 4097 && resultCode == RESULT_OK) {
            // The cache was already written by the repeat screen before it finished, so only the
            // adapter and the alarms are updated here.
            if (actionType == 0) {
                adapter.addReminder(reminderInfo);
                updateEmptyState(adapter.getItemCount() <= 0);
            } else if (actionType == 1) {
                adapter.updateReminder(reminderInfo);
            }
            RemindAlarmManager.getInstance().rescheduleAll();
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.isEditMode()) {
            adapter.setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing and instrumentation calls in the lifecycle methods wrap the normal super
        // calls and do not change their behaviour.
        NBSTraceEngine.startTracing(MobileSignReminderActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_sing_reminder);
        initActionBar(this);
        // The adapter must exist before setupAddButton and loadReminders, which both use it.
        initViews();
        setupAddButton();
        loadReminders();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MobileSignReminderActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MobileSignReminderActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MobileSignReminderActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MobileSignReminderActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MobileSignReminderActivity.class.getName());
        super.onStop();
    }

}
