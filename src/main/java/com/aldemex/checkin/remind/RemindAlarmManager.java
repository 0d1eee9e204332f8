/*
 * Keeps one-shot exact alarms in step with the stored reminder list. refreshRemindIfNeeded runs at
 * most once per day unless forced. It fetches the list through RemindApi and replaces the local
 * store with it. On the first empty result it instead asks the server for two default reminders;
 * this class's onSuccess then saves each one and reschedules. rescheduleAll runs on a background
 * task through RxHelper. It loads stored reminders, cancels the alarms tracked in pendingIntents,
 * and registers broadcasts to CRemindReceiver for each enabled reminder's weekdays in the current
 * and next week. LOCK serialises refreshes and callbacks, and the scheduling flag drops
 * overlapping reschedule requests.
 */
package com.aldemex.checkin.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.TimeUtils;
import com.galvonex.checkin.dao.CheckInDataManager;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class RemindAlarmManager implements RemindApi.RemindCallback {

    private AlarmManager alarmManager;

    /**
     * Holds each PendingIntent that scheduleAlarm registered, so that cancelAllAlarms can cancel
     * it. It is a synchronized list because adds happen on the background task while
     * cancelAllAlarms is public.
     */
    private List<PendingIntent> pendingIntents = Collections.synchronizedList(new ArrayList<PendingIntent>());

    private final static Object LOCK = new Object();

    /**
     * Set under LOCK on the caller's thread and cleared on the background task, hence volatile.
     * While it is true, further rescheduleAll calls return at once.
     */
    private volatile boolean scheduling = false;

    private RemindAlarmManager() {
        initAlarmManager(MelvenixApplication.getAppContext());
    }

    /**
     * The instance is created on the first getInstance call, and its constructor takes the
     * AlarmManager from the application context.
     */
    private static class InstanceHolder {
        private static final RemindAlarmManager INSTANCE = new RemindAlarmManager();
    }

    public static RemindAlarmManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 设置自定义提醒
    private void scheduleCustomReminders(Context context, int[] reqCode, List<SignRemindNewInfo> remindList) {
        if (AppUtils.isEmpty(remindList)) {
            return;
        }

        long now = System.currentTimeMillis();
        Logger.error("CheckInAlarmManager", "open custom reminder.");
        // Pass 0 covers the current week and pass 1 the next one. This lets a weekday whose time
        // has already passed this week still get an alarm. Two reminders set for five days each
        // yield at most 20 alarms.
        for (int weekNum = 0; weekNum < 2; weekNum++) {
            for (SignRemindNewInfo info : remindList) {
                int weekData = info.getRemindWeekDate();
                // A weekday mask of zero or below selects no days, so that reminder gets no
                // alarms.
                if (weekData <= 0) {
                    continue;
                }
                // Iterates Calendar.SUNDAY (1) through Calendar.SATURDAY (7), and isContainDay
                // decides each day.
                for (int weekDay = Calendar.SUNDAY; weekDay < Calendar.SATURDAY + 1; weekDay++) {
                    if (info.isContainDay(weekDay)) {
                        scheduleAlarm(context, weekNum, reqCode, now, info, weekDay);
                    }
                }
            }
        }
    }

    private void scheduleAlarm(Context context, int weekNum, int[] reqCode, long now, SignRemindNewInfo info, int weekDay) {
        String remindTime = info.getRemindTime();
        if (TextUtils.isEmpty(remindTime)) {
            return;
        }
        Time time = TimeUtils.parseSqlTime(remindTime, "HH:mm");
        // Every alarm uses an identical intent, so the PendingIntents differ only by request code.
        // Each one therefore needs its own reqCode[0], or it would stand for the earlier alarm's
        // PendingIntent.
        Intent intent = new Intent(context, CRemindReceiver.class);
        // 注册一个一次性的广播闹钟
        // 第一个参数：上下文，第二个参数：请求码，第三个参数：要发送的意图，第四个参数：标记
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode[0], intent,
                PendingIntent.FLAG_ONE_SHOT);

        // 设置开始执行时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // Moves the date to the given weekday within the current calendar week, keeping today's
        // week.
        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
        calendar.set(Calendar.MINUTE, time.getMinutes());
        // Firing at second 30 leaves slack on both sides of the minute, so the receiver's
        // hour-minute string still equals the remind time.
        calendar.set(Calendar.SECOND, 30);
        calendar.set(Calendar.MILLISECOND, 0);
        // In the current week, past times are skipped, and the code is not consumed because
        // reqCode only advances below. For example, on Wednesday at 10:00 a Monday 08:30 reminder
        // is skipped here but set for next Monday in pass 1.
        if (weekNum == 0 && calendar.getTimeInMillis() < now) {
            return;
        }
        if (weekNum > 0) {
            // Shifts the date forward by weekNum weeks.
            calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + weekNum);
        }
        Logger.debug("CheckInAlarmManager","设定自定义工作日提醒时间为:"+DateUtils.formatDateTime(calendar.getTime()));
        setAlarm(alarmManager, calendar, pendingIntent);

        pendingIntents.add(pendingIntent);
        // Advances the shared counter only after an alarm was actually set.
        reqCode[0]++;
    }

    private void initAlarmManager(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The day check uses the time a fetch was started, not when it succeeded, so a failed fetch
     * still blocks another unforced one that day.
     */
    public void refreshRemindIfNeeded(boolean force) {
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            long lastTime = TeamPrefs.getSmartReminderLastTime();
            //check from db and server
            if (force || lastTime == 0 || !CheckinSignHelper.isSameDay(now, lastTime)) {
                fetchRemindList();
                TeamPrefs.setSmartReminderLastTime(now);
            }
        }
    }


    private void fetchRemindList() {
        synchronized (LOCK) {
            // The callback runs later from the network layer, so LOCK here only guards submitting
            // the request.
            RemindApi.fetchRemindList(new RemindApi.RemindCallback() {
                @Override
                public void onSuccess(int action, SignRemindNewInfo info, List<SignRemindNewInfo> list) {
                    // An empty server list clears the local store. The default-created flag is set
                    // before the creation request, so defaults are requested only once. The return
                    // skips rescheduling here because each default's onSuccess reschedules.
                    if (AppUtils.isEmpty(list)) {
                        //check if has created default reminds
                        CheckInDataManager.getInstance().clearAll();
                        if (!TeamPrefs.isCreateDefaultReminders()) {
                            TeamPrefs.setCreateDefaultReminders(true);
                            //call create default reminds, the callback reschedules the alarms
                            RemindApi.createDefaultRemind(RemindAlarmManager.this);
                            return;
                        }
                    } else {
                        // A non-empty list means reminders already exist on the server, so the
                        // defaults are marked as done.
                        TeamPrefs.setCreateDefaultReminders(true);
                        CheckInDataManager.getInstance().clearAll();
                        CheckInDataManager.getInstance().saveAll(list);
                    }

                    rescheduleAll();
                }

                @Override
                public void onFailure(int action, SignRemindNewInfo info, String errorMsg) {
                    // On failure, alarms are rebuilt from whatever the local store still holds.
                    rescheduleAll();
                }
            });
        }
    }

    /**
     * Chooses the alarm call by API level. From 23 it uses the call that also fires during idle
     * mode, from 19 setExact, and below that set.
     */
    private static void setAlarm(AlarmManager alarmManager, Calendar calendar, PendingIntent pendingIntent) {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (apiLevel >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    @Override
    public void onSuccess(int action, SignRemindNewInfo info, List<SignRemindNewInfo> list) {
        synchronized (LOCK) {
            // Actions 0 and 1, the saveRemind types, store the returned info and reschedule. Other
            // actions are ignored here.
            if (action == 0 || action == 1) {
                CheckInDataManager.getInstance().save(info);
                rescheduleAll();
            }
        }
    }

    @Override
    public void onFailure(int action, SignRemindNewInfo info, String errorMsg) {
        Logger.error("CheckInAlarmManager", "处理自定义签到提醒异常:" + errorMsg);
    }

    /**
     * Cancels all scheduled reminder alarms.
     */
    public void cancelAllAlarms() {
        Logger.error("CheckInAlarmManager", "取消闹钟提醒.");
        if (!AppUtils.isEmpty(pendingIntents)) {
            for (PendingIntent pendingIntent : pendingIntents) {
                alarmManager.cancel(pendingIntent);
            }
        }
        pendingIntents.clear();
    }

    /**
     * Returns at once while a reschedule is still pending. The actual work happens on the RxHelper
     * task, not on the calling thread.
     */
    public void rescheduleAll() {
        synchronized (LOCK) {

            if (scheduling) {
                return;
            }
            scheduling = true;

            RxHelper.subscribeAndForget(
                    new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                            // The flag is cleared here too; otherwise every later rescheduleAll
                            // would return early.
                            if (alarmManager == null) {
                                Logger.error("CheckInAlarmManager", "init alarm manager failed.");
                                scheduling = false;
                                return;
                            }

                            List<SignRemindNewInfo> remindList = CheckInDataManager.getInstance().loadAll();

                            // Cancelling first keeps alarms of removed or changed reminders from
                            // firing.
                            cancelAllAlarms();

                            // A one-element array lets scheduleAlarm advance the counter across
                            // calls. Codes start at 4096 and rise by one per alarm set.
                            int[] reqCode = {4096};

                            List<SignRemindNewInfo> enabledReminders = new ArrayList<>();
                            if (!AppUtils.isEmpty(remindList)) {
                                for (SignRemindNewInfo info : remindList) {
                                    // Disabled reminders get no alarms. The defaults are created
                                    // disabled, so they schedule nothing until turned on.
                                    if (info.isRemind()) {
                                        enabledReminders.add(info);
                                    }
                                }
                            }
                            scheduleCustomReminders(MelvenixApplication.getAppContext(), reqCode, enabledReminders);
                            scheduling = false;

                        }
                    });
        }
    }

}
