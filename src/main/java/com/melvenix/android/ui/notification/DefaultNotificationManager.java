/*
 * Pre-Oreo manager that builds with the single-argument NotificationCompat.Builder, so the channel
 * id given by the base class is ignored, and cancels everything through the system manager.
 */
package com.melvenix.android.ui.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class DefaultNotificationManager extends AbstractNotificationManager {

    /**
     * 取消所有通知
     */
    @Override
    public void cancelAll() {
        getNotificationManager().cancelAll();
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context);
    }
}
