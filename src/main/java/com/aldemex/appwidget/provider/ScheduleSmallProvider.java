/*
 * Provides a second schedule widget built the same way as ScheduleProvider: same layout, same
 * ScheduleWidgetService list, and the same SchedulePresent calls in onUpdate and onDisabled. Its
 * read-all and row-click PendingIntents are addressed to this class, so those taps are delivered
 * back here. onReceive handles only the row-click and read-all actions, and any other action goes
 * straight to the superclass.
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

public class ScheduleSmallProvider extends AppWidgetProvider {

    /**
     * Runs when the first instance of this provider is placed. The analytics SDK is initialised
     * with the application context, not the receiver's context.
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
     * Runs once no instance of this particular provider is left.
     */
    @Override
    public void onDisabled(Context context) {
        //删除该widget的最后一个实例后执行此方法
        SchedulePresent.getInstance(context.getApplicationContext()).cancelRefreshAlarm();
        // Runs only when this provider's last instance goes. The shared cache and alarm are
        // cleared only if no ScheduleProvider instances still exist.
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
     * Each id gets its own freshly built RemoteViews. After the loop, the data refresh and the
     * next scheduled refresh are requested once for the whole batch.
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
     * getAction() must be non-null for the equals checks. Only two custom actions are matched
     * here, and everything else is left to AppWidgetProvider's dispatch at the end.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //接收广播消息
        if (intent.getAction().equals("com.aldemex.android.appwidget.ITEM_CLICK_ACTION")) {
            //listView点击事件广播处理
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // A missing widget id or item extra reads as 0.
            int itemPosition = intent.getIntExtra("com.aldemex.android.appwidget.EXTRA_ITEM", 0);
            SigninEventTracker.trackZhugeEvent(context, "GPpushcontr_daily");
            // A row tap records the tracking event first and then calls reportAppId on
            // SchedulePresent.
            SchedulePresent.getInstance(context.getApplicationContext()).reportAppId();
        } else if (intent.getAction().equals("com.aldemex.android.appwidget.MODIFY_ISREAD_ACTION")) {
            //全部已读
            SchedulePresent.getInstance(context.getApplicationContext()).loadSchedules();
            // loadSchedules runs before the read-all event is tracked.
            SigninEventTracker.trackZhugeEvent(context, "GPpushcontr_read");
        }
        // Forwards every intent, so standard widget broadcasts still reach onUpdate, onDisabled
        // and the other callbacks.
        super.onReceive(context, intent);
    }

    /**
     * Builds the same view tree as ScheduleProvider for one widget id and pushes it to the host.
     */
    private void buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent serviceIntent = new Intent(context, ScheduleWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent's own URI into its data gives each widget id a distinct service
        // intent, because extras take no part in intent matching.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        //绑定RemoteViews布局文件
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_schedule_provider);

        //绑定远程服务到ListView
        rv.setRemoteAdapter(appWidgetId, R.id.lv_list, serviceIntent);
        // The empty view replaces lv_list whenever the remote adapter reports zero rows.
        rv.setEmptyView(R.id.lv_list, R.id.ll_appwidget_emptyview);

        // Targets this class, so the read-all tap on a small widget is delivered to this
        // provider's onReceive.
        Intent modifyIntent = new Intent(context, ScheduleSmallProvider.class);
        modifyIntent.setAction("com.aldemex.android.appwidget.MODIFY_ISREAD_ACTION");
        // With request code 0 and one fixed action, every small widget shares this PendingIntent,
        // and FLAG_UPDATE_CURRENT overwrites its extras.
        PendingIntent modifyPendingIntent = PendingIntent.getBroadcast(context, 0,
                modifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_read_all, modifyPendingIntent);

        //ListView点击广播事件处理
        Intent clickIntent = new Intent(context, ScheduleSmallProvider.class);
        clickIntent.setAction("com.aldemex.android.appwidget.ITEM_CLICK_ACTION");
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0,
                clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The list combines this template with each row's fill-in intent to form the broadcast a
        // row tap sends.
        rv.setPendingIntentTemplate(R.id.lv_list, clickPendingIntent);

        // Sends the complete RemoteViews, replacing whatever the host showed for this id.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

}
