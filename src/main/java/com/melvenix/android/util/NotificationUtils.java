package com.melvenix.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Puts up and takes down the app's notifications.
 */
public class NotificationUtils {

    /** The id of the notification about a status that could not be sent. */
    public static final int STATUS_NOTIFICATION_ID = 0x1002;

    private static final String CHANNEL_ID = "melvenix_default";

    private static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    private static PendingIntent activityIntent(Context context, int id, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, id, intent, flags);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static void cancelStatusNotification() {
        cancelNotification(AppUtils.getAppContext(), STATUS_NOTIFICATION_ID);
    }

    /** Shows the notification with the title and text; tapping it opens the intent's screen. */
    public static void sendActivityNotification(Context context, int id, Notification notification, Intent intent,
                                                String title, String text) {
        NotificationManager nm = manager(context);
        if (nm == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(notification != null && notification.icon != 0 ? notification.icon
                        : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(notification == null || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setContentIntent(activityIntent(context, id, intent));
        nm.notify(id, builder.build());
    }

    /** Shows the message as a status notification that opens the intent's screen. */
    public static void showNotification(NotificationManager nm, Context context, Intent intent, int icon,
                                        String msg, boolean autoCancel) {
        manager(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(msg)
                .setTicker(msg)
                .setAutoCancel(autoCancel)
                .setContentIntent(activityIntent(context, STATUS_NOTIFICATION_ID, intent));
        nm.notify(STATUS_NOTIFICATION_ID, builder.build());
    }

    private NotificationUtils() {
    }
}
