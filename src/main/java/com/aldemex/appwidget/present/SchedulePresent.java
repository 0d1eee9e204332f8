/*
 * Drives the schedule home-screen widgets: it works out which day to show, asks ScheduleService
 * for that day's schedules, caches them and updates the widget views through
 * ScheduleWidgetLauncher. A refresh runs updateDateHeader for the time range, then
 * querySchedulesByTime, then refreshViews, which caches the list and sets the read-all control's
 * visibility from readAllEnabled and the entries' haveRead flags. loadSchedules goes the other
 * way: it reads cached entries, marks them all read and then starts a new refresh. The alarm
 * methods schedule a one-minute refresh broadcast to ScheduleProvider and cancel it once no widget
 * of either provider remains.
 */
package com.aldemex.appwidget.present;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.aldemex.appwidget.bean.ScheduleBean;
import com.aldemex.appwidget.bean.ScheduleListResult;
import com.aldemex.appwidget.provider.ScheduleProvider;
import com.aldemex.appwidget.provider.ScheduleSmallProvider;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.base.Callback2;

import app.appwidget.launch.ScheduleWidgetLauncher;
import app.schedule.service.ScheduleService;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulePresent {

    private ScheduleService repository = null;
    /**
     * Passed to openScheduleMenu by reportAppId; each successful refresh replaces it with the
     * result's nextKey.
     */
    private String appId = "500000076";
    /**
     * Written by each query callback before refreshViews runs and read later inside the cache
     * callback to decide whether the read-all control may appear; a failed query resets it to
     * false.
     */
    private boolean readAllEnabled;
    private Context context;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private static volatile SchedulePresent instance;

    /**
     * Public, so a caller can also build instances outside getInstance; each one gets its own
     * ScheduleService, readAllEnabled and appId.
     */
    public SchedulePresent(Context context) {
        this.context = context;
        repository = new ScheduleService();
    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static SchedulePresent getInstance(Context context) {
        if (instance == null) {
            synchronized (SchedulePresent.class) {
                if (instance == null) {
                    instance = new SchedulePresent(context);
                }
            }
        }
        return instance;
    }

    public void reportAppId() {
        // Skips the launch when appId is null or empty, which can follow a refresh whose result
        // had no nextKey.
        if (TextUtils.isEmpty(appId)) return;
        ScheduleWidgetLauncher.openScheduleMenu(context, appId);
    }

    /**
     * Passes every cached entry to markSchedulesRead; the failure path does nothing, so no refresh
     * follows if reading the cache fails.
     */
    public void loadSchedules() {
        repository.loadCachedSchedules(new Callback2<List<ScheduleBean>>() {
            @Override
            public <H> void handleEvent(H event) {

            }

            @Override
            public void onSuccess(List<ScheduleBean> scheduleBeans) {
                markSchedulesRead(scheduleBeans);
            }
        });
    }

    public void refreshSchedules() {
        // The header is updated first because the same step yields the query range; the query is
        // skipped if either bound is empty.
        String[] scheduleRange = updateDateHeader();
        if (TextUtils.isEmpty(scheduleRange[0]) || TextUtils.isEmpty(scheduleRange[1]))
            return;
        repository.querySchedulesByTime(scheduleRange[0], scheduleRange[1], "", new Callback2<ScheduleListResult>() {
            @Override
            public <H> void handleEvent(H event) {
                // On failure the read-all flag is cleared and an empty list still goes through
                // refreshViews, which hands it to cacheSchedules and then refreshes the widgets.
                readAllEnabled = false;
                refreshViews(new ArrayList<>());
            }

            @Override
            public void onSuccess(ScheduleListResult scheduleListResult) {
                readAllEnabled = scheduleListResult.isReadAllEnabled();
                appId=scheduleListResult.getNextKey();
                refreshViews(scheduleListResult.getScheduleList());
            }
        });
    }

    /**
     * Sets a one-shot wake-up alarm 60 * 1000 ms, one minute, ahead that broadcasts FRESH_ACTION
     * to ScheduleProvider; from API 23 setAndAllowWhileIdle lets it fire while the device idles,
     * older versions use setExact. Request code 0 and FLAG_UPDATE_CURRENT give the same
     * PendingIntent each time, so a repeat call replaces the pending alarm instead of adding
     * another.
     */
    public void scheduleRefresh() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent freshIntent = new Intent();
        freshIntent.setAction("com.aldemex.android.appwidget.FRESH_ACTION");
        freshIntent.setComponent(new ComponentName(context.getPackageName(), "com.aldemex.appwidget.provider.ScheduleProvider"));
        PendingIntent freshPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, freshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, freshPendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, freshPendingIntent);
        }

    }

    /**
     * Cancels only when neither ScheduleProvider nor ScheduleSmallProvider has a placed widget;
     * while one widget of either kind exists the alarm stays.
     */
    public void cancelRefreshAlarm() {
        ComponentName tweenComponentName = new ComponentName(context, ScheduleProvider.class);
        ComponentName smallComponentName = new ComponentName(context, ScheduleSmallProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(tweenComponentName);
        int[] smallAppWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(smallComponentName);
        if ((appWidgetIds == null || appWidgetIds.length <= 0) && (smallAppWidgetIds == null || smallAppWidgetIds.length <= 0)) {
            Intent freshIntent = new Intent();
            freshIntent.setAction("com.aldemex.android.appwidget.FRESH_ACTION");
            // cancel matches this intent with the scheduled one by action, data, type, component
            // and categories.
            freshIntent.setComponent(new ComponentName(context.getPackageName(), "com.aldemex.appwidget.provider.ScheduleProvider"));
            PendingIntent freshPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, freshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(freshPendingIntent);
        }
    }

    /**
     * Acts only when no widget of either provider remains, and then just calls loadUnreadCount
     * with a callback that ignores both outcomes.
     */
    public void clearCache() {

        ComponentName tweenComponentName = new ComponentName(context, ScheduleProvider.class);
        ComponentName smallComponentName = new ComponentName(context, ScheduleSmallProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(tweenComponentName);
        int[] smallAppWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(smallComponentName);
        if ((appWidgetIds == null || appWidgetIds.length <= 0) && (smallAppWidgetIds == null || smallAppWidgetIds.length <= 0)) {
            repository.loadUnreadCount(new Callback2<Integer>() {
                @Override
                public <H> void handleEvent(H event) {

                }

                @Override
                public void onSuccess(Integer integer) {

                }
            });
        }

    }

    // Shows today's or tomorrow's date in the widget header and returns the matching start/end time range.
    private String[] updateDateHeader() {
        // This RemoteViews sets only the day label and weekday texts before updateScheduleWidgets
        // applies it to the widgets.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_provider);
        Date today = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        boolean isEveningHour = DateUtils.isEveningHour(calendar);
        Date dayOfTheDay = DateUtils.getDateOrNextDay(isEveningHour, calendar);
        String formatDateTime = DateUtils.formatDateTime(dayOfTheDay);
        // The first space-separated piece of the formatted value is taken as the date: for a value
        // D T, the evening case gives D 00:00 to D 23:59 for the day getDateOrNextDay returned,
        // and otherwise the range is D T to D 23:59, starting at the formatted time itself.
        String[] timeArray = formatDateTime.split(" ");
        String[] timeScheduleRange = new String[2];
        if (isEveningHour) {
            timeScheduleRange[0] = timeArray[0] + " " + "00:00";
            timeScheduleRange[1] = timeArray[0] + " " + "23:59";
            views.setTextViewText(R.id.tv_day, context.getResources().getString(R.string.day_type_tomorrow));
        } else {
            timeScheduleRange[0] = formatDateTime;
            timeScheduleRange[1] = timeArray[0] + " " + "23:59";
            views.setTextViewText(R.id.tv_day, context.getResources().getString(R.string.day_type_today));
        }
        views.setTextViewText(R.id.tv_week, DateUtils.getChineseWeekday(dayOfTheDay.getTime()));
        ScheduleWidgetLauncher.updateScheduleWidgets(context.getApplicationContext(), views);
        return timeScheduleRange;
    }

    private void refreshViews(List<ScheduleBean> scheduleBeanList) {

        // Caches the list first; only in the cache callback are the widget lists refreshed and the
        // read-all visibility set.
        repository.cacheSchedules(scheduleBeanList, new Callback2<List<ScheduleBean>>() {
            @Override
            public <H> void handleEvent(H event) {

            }

            @Override
            public void onSuccess(List<ScheduleBean> scheduleBeans) {
                ScheduleWidgetLauncher.refreshScheduleWidgets(context.getApplicationContext());
                // A null list from the cache stops here, after the widget refresh but before any
                // visibility change.
                if (scheduleBeans == null) return;
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_provider);
                // When the result did not enable read-all, the control is hidden whatever the
                // entries hold.
                if (!readAllEnabled) {
                    views.setViewVisibility(R.id.tv_read_all, View.GONE);
                    ScheduleWidgetLauncher.updateScheduleWidgets(context.getApplicationContext(), views);
                    return;
                }

                // The control shows only when read-all is enabled and at least one entry has
                // haveRead false; an empty list hides it.
                if (scheduleBeans.size() == 0) {
                    views.setViewVisibility(R.id.tv_read_all, View.GONE);
                } else if (scheduleBeans.size() > 0) {
                    if (hasUnreadSchedules(scheduleBeans)) {
                        views.setViewVisibility(R.id.tv_read_all, View.VISIBLE);
                    } else {
                        views.setViewVisibility(R.id.tv_read_all, View.GONE);
                    }
                }
                ScheduleWidgetLauncher.updateScheduleWidgets(context.getApplicationContext(), views);
            }
        });
    }

    /**
     * Returns true at the first entry with haveRead false and false for an empty list.
     */
    private static boolean hasUnreadSchedules(List<ScheduleBean> scheduleBeans) {
        for (ScheduleBean scheduleBean : scheduleBeans) {
            if (!scheduleBean.isHaveRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends every entry id, in list order, in one markAsRead call, even when the list is empty; on
     * success a full refresh runs so the widgets pick up the new read state, and then a short
     * toast is shown.
     */
    private void markSchedulesRead(List<ScheduleBean> scheduleBeans) {
        List<String> ids = new ArrayList<>();
        for (ScheduleBean scheduleBean : scheduleBeans) {
            ids.add(scheduleBean.getId());
        }
        repository.markAsRead(ids, new Callback2<String>() {
            @Override
            public <H> void handleEvent(H event) {

            }

            @Override
            public void onSuccess(String message) {
                refreshSchedules();
                Toast.makeText(context, "已阅",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
