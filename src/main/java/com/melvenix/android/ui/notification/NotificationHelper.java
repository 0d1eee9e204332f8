/*
 * Process-wide entry point that forwards each notification call to an AbstractNotificationManager
 * chosen by the running SDK level: OreoNotificationManager from Android 8.0 up,
 * DefaultNotificationManager below. The singleton is created lazily with double-checked locking.
 * Each manager is built only on first use, so on newer devices the channel is registered the first
 * time any method here is called.
 */
package com.melvenix.android.ui.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;

import com.melvenix.android.domain.PushMessage;

public class NotificationHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile NotificationHelper instance;
    private AbstractNotificationManager oreoManager;
    private AbstractNotificationManager defaultManager;

    private NotificationHelper(){}

    public static NotificationHelper getInstance() {
        if (instance == null) {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads that both saw null from each creating an instance.
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取对应版本的AbstractNotificationManager
     * 高版本返回OreoNotificationManager，低版本返回DefaultNotificationManager
     * @return AbstractNotificationManager
     */
    private AbstractNotificationManager getManager() {
        // SDK_INT is fixed for a device, so only one of the two manager fields gets filled there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if (oreoManager == null){
                // Construction creates the notification channel, so the channel is registered here
                // on first use.
                oreoManager = new OreoNotificationManager();
            }
            return oreoManager;
        } else {
            if (defaultManager == null){
                defaultManager = new DefaultNotificationManager();
            }
            return defaultManager;
        }
    }


    /**
     * 取消所有通知
     */
    public void cancelAll() {
        getManager().cancelAll();
    }

    /**
     * 取消常驻通知
     */
    public void cancelPersistentNotifications() {
        // Removes the status panel's id and Integer.MAX_VALUE.
        getManager().cancelPersistentNotifications();
    }


    /**
     * 根据id 取消通知
     *
     * @param id 通知id
     */
    public void cancelNotification(int id) {
        getManager().cancelNotification(id);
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
    public void showNotification(Context context,
                                 int notificationId,
                                 int rsHostDrawable,
                                 int largeIcon,
                                 String contentTitle,
                                 Intent iPendingIntent,
                                 @Nullable Uri soundUri) {

        getManager().showNotification(context,
                notificationId,
                rsHostDrawable,
                largeIcon,
                contentTitle,
                iPendingIntent,
                soundUri
                );
    }

    /**
     * 显示状态栏
     *
     * @param context        Context
     * @param iPendingIntent 点击通知时打开的Intent
     */
    @SuppressLint("RestrictedApi")
    public void showStatusNotification(Context context, Intent iPendingIntent) {
        // The manager posts nothing unless the status-icon preference is on and sync is off.
        getManager().showStatusNotification(context, iPendingIntent);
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
        getManager().showPushNotification(context,
                message,
                notificationId,
                ingoreIfChatOpen
                );
    }
}
