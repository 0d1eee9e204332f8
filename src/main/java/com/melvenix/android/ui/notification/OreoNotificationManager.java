/*
 * Android 8.0+ manager that registers one high-importance channel in its package-private
 * constructor. It builds each notification on the channel id that the base class passes in.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.util.AppUtils;
import com.welnetra.net.sdk.R;

public final class OreoNotificationManager extends AbstractNotificationManager{

    /**
     * Read once when the class loads, so the channel name is whatever app_name resolves to at that
     * moment.
     */
    private static String channelName = AppUtils.getString2(R.string.app_name);

    @RequiresApi(api = Build.VERSION_CODES.O)
    OreoNotificationManager() {
        createChannel();
    }


    /**
     * 创建通道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        // The id must match the one the base class passes to createBuilder, or notifications would
        // target a channel that was never created.
        NotificationChannel notificationChannel = new NotificationChannel("yzj_notification_channel_common", channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setShowBadge(true);

        // Creating a channel whose id already exists does not reset the user's settings for it.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }


    /**
     * 取消所有通知
     */
    @Override
    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }
}
