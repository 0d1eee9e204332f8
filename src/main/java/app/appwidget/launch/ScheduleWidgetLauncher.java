/*
 * Launch and refresh helpers for the schedule home-screen widgets. Opening a menu goes through
 * openMenuWithHybridCheck, which chains an app-info load and, when needed, a hybrid check. One of
 * those callbacks then calls openHybridApp or openNewsWebView, each of which starts an activity in
 * a new task. Each refresh helper looks up the widget ids of the large and small schedule
 * providers and acts only when at least one widget is placed. They either notify list data
 * changes, broadcast an action, or push a RemoteViews.
 */
package app.appwidget.launch;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AppLaunchUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.d.AppInfoLoader;
import com.aldemex.appwidget.provider.ScheduleProvider;
import com.aldemex.appwidget.provider.ScheduleSmallProvider;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.activity.app.HybridAppActivity;

public class ScheduleWidgetLauncher {

    /**
     * 以 NewsWebViewActivity 打开菜单/App
     *
     * @param context      上下文
     * @param xtMenu       菜单/App 对象
     * @param msg          消息对象，可能为空
     * @param attachIndex  附件索引（仅当 msg != null 时写入）
     * @param group        群组对象，可能为空
     * @param url          跳转 URL 参数，可能为空
     * @param requestCode  仅当为 -1 时才启动页面
     */
    public static void openNewsWebView(Context context, XtMenu xtMenu, RecMessageItem msg, int attachIndex, Group group, String url, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("extra_url_params", url);
        bundle.putSerializable("extra_xtmenu", xtMenu);
        bundle.putSerializable("RecMessageItem", msg);
        bundle.putBoolean("should_show_menu", true);
        if (msg != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        // Group_ID is added only for a group with a non-empty id, so receivers find the key absent
        // rather than empty.
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            bundle.putString("Group_ID", group.groupId);
        }
        intent.putExtras(bundle);
        intent.setClass(context, NewsWebViewActivity.class);
        // The widget's receiver context is no activity: the page starts in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only -1 starts the page. openScheduleMenu passes Activity.RESULT_OK, which is -1, so
        // that path does launch it. Any other code builds the intent and drops it.
        if (requestCode == -1) {
            context.startActivity(intent);
        }
    }


    /**
     * 启动 Hybrid 框架
     *
     * @param context      启动容器
     * @param appId        应用 ID
     * @param title        应用标题
     * @param url          应用地址
     * @param item         卡片数据
     * @param attachIndex  附件索引
     * @param group        分组信息
     * @param requestCode  启动请求码
     */
    static void openHybridApp(
            Context context,
            String appId,
            String title,
            String url,
            RecMessageItem item,
            int attachIndex,
            Group group,
            int requestCode
    ) {
        Intent intent = new Intent();
        intent.setClass(context, HybridAppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // cloudhub://lightapp 形式的地址取出其中的 urlparam 作为实际地址
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("cloudhub://lightapp") && url.contains("urlparam=")) {
                Uri uri = Uri.parse(url);
                url = uri.getQueryParameter("urlparam");
            }
        }

        Bundle bundle = new Bundle();

        bundle.putString("titleName", title);
        bundle.putString("light_app_id", appId);
        bundle.putString("webviewUrl", url);
        bundle.putSerializable("RecMessageItem", item);
        // The hybrid page gets should_show_menu false, while openNewsWebView sets it true.
        bundle.putBoolean("should_show_menu", false);
        if (item != null) {
            bundle.putInt("RecMessageItem_IndexAttach", attachIndex);
        }
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            bundle.putString("Group_ID", group.groupId);
        }
        intent.putExtras(bundle);
        // Unlike openNewsWebView, this starts the activity whatever requestCode is.
        context.startActivity(intent);
    }

    /**
     * 异步检测应用类型并打开
     *
     * @param context 上下文
     * @param menu 菜单
     * @param msg 消息
     * @param attachIndex 附件索引
     * @param group 群组
     * @param taskUrl 任务地址
     * @param requestCode 请求码
     */
    public static void openMenuWithHybridCheck(
            Context context,
            @NonNull XtMenu menu,
            RecMessageItem msg,
            int attachIndex,
            Group group,
            String taskUrl,
            int requestCode,
            AppLaunchUtils.FinishedCallback iFinishedCallback
    ) {
        // A fresh loader per call; PortalLaunchCallback keeps it so the follow-up hybrid check
        // runs on the same instance.
        AppInfoLoader appInfoLoader = new AppInfoLoader();
        PortalLaunchCallback appInfoCallback = new PortalLaunchCallback(
                context, menu, msg, attachIndex, group, taskUrl, requestCode, iFinishedCallback, appInfoLoader
        );
        // No activity is started here; the launch happens in PortalLaunchCallback or
        // HybridCheckCallback once the loader answers.
        appInfoLoader.loadAppInfo(menu.getAppid(), appInfoCallback);
    }


    /**
     * 通知日程 widget 列表数据已变更
     *
     * @param context 上下文
     */
    public static void refreshScheduleWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName scheduleBigWidget = new ComponentName(context, ScheduleProvider.class);
        ComponentName scheduleSmallWidget = new ComponentName(context, ScheduleSmallProvider.class);

        // A null or empty id array means no widget of that provider is on the home screen, and
        // that provider is skipped.
        int[] scheduleBigIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleBigWidget);
        int[] scheduleSmallIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleSmallWidget);

        if (scheduleBigIds != null && scheduleBigIds.length > 0) {
            // Notifying on lv_list makes the list's RemoteViewsFactory run onDataSetChanged and
            // rebuild its rows.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(scheduleBigWidget), R.id.lv_list);
        }
        if (scheduleSmallIds != null && scheduleSmallIds.length > 0) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(scheduleSmallWidget), R.id.lv_list);
        }
    }

    /**
     * gp日程
     */
    public static void openScheduleMenu(Context context, String appId) {
        XtMenu xtMenu = new XtMenu();
        xtMenu.setName("GP日程");
        xtMenu.setAppid(appId);
        // A bare menu with only a name and app id: no message, attachment index 0, no group, no
        // task URL and no finished callback. A hybrid launch therefore falls back to a null URL
        // when the menu URL is empty.
        openMenuWithHybridCheck(context, xtMenu, null, 0, null, null, Activity.RESULT_OK, null);
    }

    /**
     * 发送更新通知
     */
    public static void broadcastScheduleUpdate(Context context, String action) {
        ComponentName scheduleBigWidget = new ComponentName(context, ScheduleProvider.class);
        ComponentName scheduleSmallWidget = new ComponentName(context, ScheduleSmallProvider.class);

        int[] scheduleBigIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleBigWidget);
        int[] scheduleSmallIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleSmallWidget);

        // One broadcast goes out if either provider has widgets. It is addressed only to
        // ScheduleProvider by class name, even when just small widgets exist.
        if ((scheduleBigIds != null && scheduleBigIds.length > 0) || (scheduleSmallIds != null && scheduleSmallIds.length > 0)) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setComponent(new ComponentName(context.getPackageName(), "com.aldemex.appwidget.provider.ScheduleProvider"));
            context.sendBroadcast(intent);
        }
    }

    public static void updateScheduleWidgets(Context context, RemoteViews rv) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName scheduleBigWidget = new ComponentName(context, ScheduleProvider.class);
        ComponentName scheduleSmallWidget = new ComponentName(context, ScheduleSmallProvider.class);

        int[] scheduleBigIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleBigWidget);
        int[] scheduleSmallIds = AppWidgetManager.getInstance(context).getAppWidgetIds(scheduleSmallWidget);

        if (scheduleBigIds != null && scheduleBigIds.length > 0) {
            // updateAppWidget by component name replaces the views of every widget of that
            // provider, so both sizes receive the same RemoteViews.
            appWidgetManager.updateAppWidget(scheduleBigWidget, rv);
        }
        if (scheduleSmallIds != null && scheduleSmallIds.length > 0) {
            appWidgetManager.updateAppWidget(scheduleSmallWidget, rv);
        }
    }

}
