/*
 * Drives a home-screen widget that lists schedules. onUpdate builds one RemoteViews per widget id,
 * with its list filled by ScheduleWidgetService, and then asks SchedulePresent to refresh the data
 * and schedule the next refresh. Taps on list rows and on the read-all text come back as
 * broadcasts to this same provider, and onReceive matches them by action string before passing the
 * intent to the superclass. SchedulePresent is always reached through getInstance with the
 * application context, and onDisabled uses it to cancel the alarm and clear the cache.
 */
package com.aldemex.appwidget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.melvenix.android.util.SigninEventTracker;
import com.aldemex.appwidget.present.SchedulePresent;
import com.aldemex.appwidget.service.ScheduleWidgetService;
import com.aldemex.melvenix.client.R;
import com.zhuge.analysis.stat.ZhugeSDK;

public class ScheduleProvider extends AppWidgetProvider {

    /**
     * Passes the application context so the analytics SDK keeps no reference to the short-lived
     * context a broadcast receiver is given.
     */
    @Override
    public void onEnabled(Context context) {
        //启动该widget的第一个实例时执行此方法
        ZhugeSDK.getInstance().init(context.getApplicationContext());
        super.onEnabled(context);
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        //widget的大小发生变化时调用
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        //删除该widget的每个实例后执行此方法
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Both steps below go through SchedulePresent, and ScheduleSmallProvider makes the same two
     * calls in its own onDisabled.
     */
    @Override
    public void onDisabled(Context context) {
        //删除该widget的最后一个实例后执行此方法
        SchedulePresent.getInstance(context.getApplicationContext()).cancelRefreshAlarm();
        SchedulePresent.getInstance(context.getApplicationContext()).clearCache();
        super.onDisabled(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    /**
     * Views are built and pushed for every id first. The refresh and scheduling calls then run
     * once per onUpdate, not once per widget, and they still run when appWidgetIds is empty.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        //更新数据
        for (int widgetId : appWidgetIds) {
            buildRemoteViews(context, appWidgetManager, widgetId);
        }
        SchedulePresent.getInstance(context.getApplicationContext()).refreshSchedules();
        SchedulePresent.getInstance(context.getApplicationContext()).scheduleRefresh();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Actions are compared with getAction().equals, so every broadcast delivered here must carry
     * an action. Standard widget broadcasts match none of the three branches and reach onUpdate,
     * onDeleted and the rest through super.onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //接收广播消息
        if (intent.getAction().equals("com.aldemex.android.appwidget.ITEM_CLICK_ACTION")) {
            //listView点击事件广播处理
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Both extras default to 0 when the intent does not carry them.
            int itemPosition = intent.getIntExtra("com.aldemex.android.appwidget.EXTRA_ITEM", 0);
            SigninEventTracker.trackZhugeEvent(context, "GPpushcontr_daily");
            SchedulePresent.getInstance(context.getApplicationContext()).reportAppId();
        } else if (intent.getAction().equals("com.aldemex.android.appwidget.FRESH_ACTION")) {
            //刷新点击事件
            SchedulePresent.getInstance(context.getApplicationContext()).refreshSchedules();
            // This is the same refresh-then-schedule pair as in onUpdate, but the RemoteViews
            // already shown are not rebuilt.
            SchedulePresent.getInstance(context.getApplicationContext()).scheduleRefresh();
        } else if (intent.getAction().equals("com.aldemex.android.appwidget.MODIFY_ISREAD_ACTION")) {
            //全部已读
            SchedulePresent.getInstance(context.getApplicationContext()).loadSchedules();
            SigninEventTracker.trackZhugeEvent(context, "GPpushcontr_read");
        }
        // Runs for every action, including the custom ones above, which AppWidgetProvider's own
        // dispatch does not recognise.
        super.onReceive(context, intent);
    }

    /**
     * Assembles the complete layout for one widget id: a list backed by ScheduleWidgetService, an
     * empty view, a click handler on tv_read_all and a click template for rows.
     */
    private void buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent serviceIntent = new Intent(context, ScheduleWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent.filterEquals ignores extras, so copying the intent into its own data URI makes
        // the service intent differ for each widget id. Without this, the system could hand every
        // widget the same factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        //绑定RemoteViews布局文件
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_provider);

        //绑定远程服务到ListView
        rv.setRemoteAdapter(appWidgetId, R.id.lv_list, serviceIntent);
        // ll_appwidget_emptyview is shown in place of lv_list while the adapter has no rows.
        rv.setEmptyView(R.id.lv_list, R.id.ll_appwidget_emptyview);

        //点击全部标记为已读事件处理
        Intent modifyIntent = new Intent(context, ScheduleProvider.class);
        modifyIntent.setAction("com.aldemex.android.appwidget.MODIFY_ISREAD_ACTION");
        // Request code 0, the same component and the same action make this PendingIntent identical
        // for every widget. FLAG_UPDATE_CURRENT keeps that one PendingIntent and updates its
        // extras.
        PendingIntent modifyPendingIntent = PendingIntent.getBroadcast(context, 0,
                modifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_read_all, modifyPendingIntent);

        //ListView点击广播事件处理
        Intent clickIntent = new Intent(context, ScheduleProvider.class);
        clickIntent.setAction("com.aldemex.android.appwidget.ITEM_CLICK_ACTION");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0,
                clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Rows in a collection cannot have their own click PendingIntents. The list merges this
        // template with each row's fill-in intent, which is how row extras such as EXTRA_ITEM can
        // reach onReceive.
        rv.setPendingIntentTemplate(R.id.lv_list, clickPendingIntent);

        // Replaces the host's whole view for this id instead of patching parts of it.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

}
