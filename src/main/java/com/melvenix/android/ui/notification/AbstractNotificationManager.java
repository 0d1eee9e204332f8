/*
 * Builds and posts three kinds of notification through one lazily fetched system
 * NotificationManager: a generic alert, an ongoing status-bar panel with shortcut buttons, and a
 * push-message alert. Subclasses supply the builder through createBuilder and define cancelAll.
 * The panel is posted under the id in commonNotificationId, so it can be replaced or removed by
 * cancelPersistentNotifications. Push alerts share a last-alert time stored in LoginSession, which
 * silences sound and vibration for alerts arriving within a second of the previous one.
 */
package com.melvenix.android.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.activity.MobileCheckInActivity;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.logsdk.Logger;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@NBSInstrumented
@SuppressLint("RestrictedApi")
abstract class AbstractNotificationManager {
    /**
     * Cached system service, filled on first use by getNotificationManager; every method here
     * reaches it through that getter.
     */
    private NotificationManager notificationManager;
    /**
     * Id of the ongoing status panel; cancelPersistentNotifications removes it together with
     * Integer.MAX_VALUE.
     */
    private static int commonNotificationId = 88888;
    /**
     * Push alerts arriving within this many milliseconds of the previous one are posted without
     * sound or vibration.
     */
    private static int minPushIntervalMillis = 1000;

    /**
     * 取消常驻通知
     */
    void cancelPersistentNotifications() {
        getNotificationManager().cancel(commonNotificationId);
        getNotificationManager().cancel(Integer.MAX_VALUE);
    }


    /**
     * 根据id 取消通知
     *
     * @param id 通知id
     */
    public void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    NotificationManager getNotificationManager() {
        // The lookup uses the application context, so the cached service does not depend on
        // whichever Context a caller passes later.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MelvenixApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 显示通知
     *
     * @param context        Context
     * @param notificationId 通知id
     * @param rsHostDrawable 小图标
     * @param largeIcon      大图标
     * @param contentTitle   通知文本
     * @param iPendingIntent 点击通知时打开的Intent
     * @param soundUri       提示音，可为空
     */
    @SuppressLint("RestrictedApi")
    public void showNotification(Context context,
                                 int notificationId,
                                 int rsHostDrawable,
                                 int largeIcon,
                                 String contentTitle,
                                 Intent iPendingIntent, @Nullable Uri soundUri) {
        // notificationId doubles as the request code, so alerts with different ids keep separate
        // PendingIntents; FLAG_UPDATE_CURRENT replaces the extras when the same id is reused.
        PendingIntent myIntent = PendingIntent
                .getActivity(context, notificationId, iPendingIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder myBuilder = createBuilder(context, "yzj_notification_channel_common");
        Drawable drawable = context.getResources().getDrawable(rsHostDrawable);
        // Falls back to the app's own icon when the requested small icon yields no drawable.
        if (drawable == null) {
            rsHostDrawable = context.getApplicationInfo().icon;
        }
        // The title is always the fixed push_content string; the caller's text becomes both the
        // ticker and the body.
        myBuilder.setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(
                context.getResources(), largeIcon))
                .setSmallIcon(rsHostDrawable)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setTicker(contentTitle)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(contentTitle)
                .setContentIntent(myIntent);

        // A caller-supplied sound is used as given; otherwise the defaults widen to sound plus
        // vibrate and the system default notification tone is set explicitly.
        if (soundUri != null) {
            myBuilder.setSound(soundUri);
        } else {
            myBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            myBuilder.setSound(RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        // Priority only takes effect where channels do not apply; on channel-based systems the
        // channel's importance decides.
        myBuilder.setPriority(Notification.PRIORITY_HIGH);
        Notification notify = myBuilder.build();

        getNotificationManager().notify(notificationId, notify);
    }

    /**
     * 显示状态栏
     *
     * @param context        Context
     * @param iPendingIntent 点击通知时打开的Intent
     */
    @SuppressLint("RestrictedApi")
    public void showStatusNotification(Context context, Intent iPendingIntent) {
        // Nothing is posted unless the status-icon preference is on, and the method also returns
        // early while LoginSession.isSyncEnabled is set.
        if (UserPrefs.isShowIconStatusEnabled()) {
            if (LoginSession.isSyncEnabled) {
                return;
            }
            // Each shortcut PendingIntent uses request code 0; they stay distinct because their
            // target classes, or the broadcast action, differ, and PendingIntent matching compares
            // component and action but ignores extras.
            Intent signIntent = new Intent();
            signIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            signIntent.setClass(context, MobileCheckInActivity.class);
            PendingIntent signPendingIntent = PendingIntent.getActivity(context, 0, signIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent scanIntent = new Intent();
            scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            scanIntent.setClass(context, CameraFetureBizActivity.class);
            scanIntent.putExtra("mode_tag", 0);
            PendingIntent scanPendingIntent = PendingIntent.getActivity(context, 0, scanIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent mcIntent = new Intent();
            mcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mcIntent.setClass(context, MyNameCardActivity.class);
            PendingIntent mcPendingIntent = PendingIntent.getActivity(context, 0, mcIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Intent logSearchIntent = new Intent();
            logSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            logSearchIntent.setClass(context, SearchMainActivity.class);
            PendingIntent logSearchPendingIntent = PendingIntent.getActivity(context, 0,
                    logSearchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The cancel button sends a broadcast with this action instead of opening an activity.
            Intent logCancelIntent = new Intent();
            logCancelIntent.setAction("com.melvenix.client.notify.cancel.broadcast");
            PendingIntent logCancelPendingIntent = PendingIntent.getBroadcast(context, 0,
                    logCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent myIntent = PendingIntent.getActivity(context, 0, iPendingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder myBuilder = createBuilder(context, "yzj_notification_channel_common");
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.fag_notification_status);

            remoteView.setViewVisibility(R.id.ll_sign, View.VISIBLE);
            remoteView.setOnClickPendingIntent(R.id.im_status_sign, signPendingIntent);
            remoteView.setOnClickPendingIntent(R.id.im_status_todo, scanPendingIntent);
            remoteView.setOnClickPendingIntent(R.id.im_status_message, mcPendingIntent);
            remoteView.setOnClickPendingIntent(R.id.im_status_search, logSearchPendingIntent);
            remoteView.setOnClickPendingIntent(R.id.im_status_cancel, logCancelPendingIntent);

            int rsHostDrawable = R.drawable.notify_small_icon;
            Drawable smallDrawable = context.getResources().getDrawable(rsHostDrawable);
            if (smallDrawable == null) {
                rsHostDrawable = context.getApplicationInfo().icon;
            }

            // Ongoing, with no defaults and no sound, the panel stays silent and cannot be swiped
            // away; setContent replaces the standard layout with the custom button row.
            myBuilder.setSmallIcon(rsHostDrawable)
                    .setDefaults(0)
                    .setOngoing(true)
                    .setSound(null)
                    .setContentTitle(Me.get().name)
                    .setContentText(context.getString(R.string.status_notification_content))
                    .setContentIntent(myIntent)
                    .setContent(remoteView);

            Notification notify = myBuilder.build();

            // Posting under commonNotificationId replaces any earlier panel instead of adding a
            // second one.
            getNotificationManager().notify(commonNotificationId, notify);
        }

    }

    /**
     * 构建Notification 消息提醒
     *
     * @param context          Context
     * @param message          推送消息
     * @param notificationId   通知id
     * @param ingoreIfChatOpen 当前会话界面打开时是否不提醒
     */
    @SuppressLint("RestrictedApi")
    public void showPushNotification(Context context,
                                     PushMessage message,
                                     int notificationId,
                                     boolean ingoreIfChatOpen) {

        // Suppressed when the caller asks for it and the chat screen on top shows the same group
        // as the message.
        if (ingoreIfChatOpen && ActivityIntentTools.isChatActivityTop(context)
                && message.groupId.equals(UserPrefs.getCurrentGroupId())) {
            return;
        }

        // Also suppressed whenever the application reports any started activity, so these alerts
        // appear only while none of its activities is started.
        if (MelvenixApplication.getInstance2().getStartedActivityCount() > 0) {
            return;
        }

        // The previous alert time is read and overwritten before any check, so each alert that
        // gets this far restarts the window; with the last alert at 10,000 ms, one at 10,600 is
        // silenced (600 ≤ 1000), and the next at 11,700 may sound (1,100 > 1000 measured from
        // 10,600).
        long time = System.currentTimeMillis();
        long lastTime = LoginSession.lastLoginTime;
        LoginSession.lastLoginTime = time;

        Intent iPendingIntent = new Intent();
        iPendingIntent.setClass(context, HomeMainFragmentActivity.class);
        iPendingIntent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", message);
        // setFlags replaces any existing flags, then addFlags adds NEW_TASK, which starting an
        // activity from a non-activity context requires.
        iPendingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        iPendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI is part of the intent's identity when PendingIntents are matched, together
        // with the target class.
        Uri uri = Uri.parse("emp" + AppConfig.envUrl + "://embeded");
        iPendingIntent.setData(uri);
        iPendingIntent.putExtras(new Bundle());

        int largeIcon = R.drawable.notif_large_icon;

        PendingIntent myIntent = PendingIntent.getActivity(context,
                notificationId, iPendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder myBuilder = createBuilder(context, "yzj_notification_channel_common");

        // Same small-icon fallback as showNotification, applied to the fixed notify_small_icon.
        int rsHostDrawable;
        Drawable drawable = context.getResources().getDrawable(R.drawable.notify_small_icon);
        if (drawable == null) {
            rsHostDrawable = context.getApplicationInfo().icon;
        } else {
            rsHostDrawable = R.drawable.notify_small_icon;
        }
        // The baseline is the default tone, a 250 ms vibration with no delay, and green lights;
        // the badge number is the unread total from XTMessageDataHelper. The checks below may
        // strip sound or vibration from this baseline.
        myBuilder
                .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), largeIcon))
                .setSmallIcon(rsHostDrawable)
                .setSound(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{0, 250})
                .setLights(Color.GREEN, 300, 1000)
                .setTicker(message.content)
                .setContentTitle(context.getString(R.string.push_content))
                .setContentText(message.content)
                .setContentIntent(myIntent)
                .setNumber(new XTMessageDataHelper(context).sumUnreadCount())
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_LIGHTS);

        // Outside the quiet window, the user's voice and vibration preferences change the baseline
        // only when isAppTopActivity is true; when it is false, the baseline sound and vibration
        // stay.
        if (time - lastTime > minPushIntervalMillis) {
            if (ActivityIntentTools.isAppTopActivity(context)) {
                // Both off gives silence and no vibration; vibration off keeps the tone and zeroes
                // vibration; voice off keeps vibration and drops the tone; both on leaves the
                // baseline unchanged.
                if (!UserPrefs.isNotifyVoiceEnabled() && !UserPrefs.isNotifyVibrationEnabled()) {
                    myBuilder.setVibrate(new long[]{0, 0});
                    myBuilder.setSound(null);
                } else {
                    if (!UserPrefs.isNotifyVibrationEnabled()) {
                        myBuilder.setVibrate(new long[]{0, 0});
                        myBuilder.setSound(RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    } else if (!UserPrefs.isNotifyVoiceEnabled()) {
                        myBuilder.setSound(null);
                        myBuilder.setVibrate(new long[]{0, 250});
                    }
                }
            }
        } else {
            // Inside the quiet window the alert is still posted, but without sound or vibration.
            myBuilder.setVibrate(new long[]{0, 0});
            myBuilder.setSound(null);
        }

        Notification notify = myBuilder.build();
        try {
            // Looks up an extraNotification field and its setMessageCount method by reflection to
            // pass the unread count again; if either is missing or the call fails, the exception
            // is logged and the notification is still posted below.
            Field extraNotification = notify.getClass().getDeclaredField("extraNotification");
            Object extraNotification2 = extraNotification.get(notify);
            Method method = extraNotification2.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification2, new XTMessageDataHelper(context).sumUnreadCount());
        } catch (Exception e) {
            Logger.error("AbstractNotificationManager", "" + e.getMessage());
        }
        getNotificationManager().notify(notificationId, notify);
    }

    /**
     * 取消所有通知
     */
    public abstract void cancelAll();

    /**
     * Subclasses decide whether channelId is used; each call in this class passes
     * yzj_notification_channel_common.
     */
    abstract NotificationCompat.Builder createBuilder(Context context, String channelId);

}
