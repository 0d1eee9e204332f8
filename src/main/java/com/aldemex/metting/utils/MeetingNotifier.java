/*
 * Posts and cancels the incoming-call notification for a room. Its id is derived from the room id,
 * so cancelNotification removes the notification that showNotification posted.
 */
package com.aldemex.metting.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import app.util2.Logger;

public class MeetingNotifier {
    public static void cancelNotification(String roomId) {
        int notifyId = notificationId(roomId);
        Context context = AppUtils.getAppContext();
        NotificationManager notifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.cancel(notifyId);
    }

    public static int notificationId(String roomId) {
        // The same room id always maps to the same id, so a repeat notification for a room
        // replaces the earlier one. The remainder keeps the sign of the hash, so negative hashes
        // give negative ids, and a hash equal to Integer.MAX_VALUE becomes 0.
        int hash = roomId.hashCode();
        return hash % Integer.MAX_VALUE; // 2^31-1 == Integer.MAX_VALUE
    }

    public static void showNotification(Context context, Intent intent, String avId, String title, String ticker) {

        Logger.info("AVMEETING","notifyMeeting roomId = "+avId+"----context = "+context);

        // The builder and the channel created below share this channel id. The vibration pattern
        // starts at once and then alternates one second on and one second off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "yzj_notification_channel_common")
                .setSmallIcon(R.drawable.app_icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(ticker)
                .setAutoCancel(true)
                .setVibrate(new long[] { 0, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                        1000, 1000, 1000, 1000 })
                .setSound(Uri.parse("android.resource://com.vktest.melvenix.client/2131755011"))
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());

        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification update the extras
            // of the earlier pending intent for the same target, so the newest room id wins.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);
        }

        Notification notification = builder.build();
        int newNotificationId = notificationId(avId);

        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8 on, the notification needs its channel. Creating an existing channel
        // again is allowed and keeps its current importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("yzj_notification_channel_common", AppUtils.getString2(com.welnetra.net.sdk.R.string.app_name),
                    importance);
            notifyMgr.createNotificationChannel(mChannel);
        }

        notifyMgr.notify(newNotificationId, notification);
    }
}
