/*
 * Handles broadcasts that should refresh the push connection. The ping action and the system time,
 * date and time-zone changes each log a tag and call PushAlarmScheduler.ping(). The pong action
 * instead stops the listener and starts it again. Any other action falls through every branch and
 * does nothing.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.connection.PushAlarmScheduler;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks are needed, because every branch below calls equals on getAction(), which
        // would throw on a null action.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals("com.melvenix.android.push.action.ping")) {
            PushAlarmScheduler.logWithTag("PingReceiver", "ACTION_PING_DELAY");
            PushAlarmScheduler.ping();
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            PushAlarmScheduler.logWithTag("PingReceiver", "ACTION_TIME_CHANGED");
            PushAlarmScheduler.ping();
        } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            PushAlarmScheduler.logWithTag("PingReceiver", "ACTION_DATE_CHANGED");
            PushAlarmScheduler.ping();
        } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            PushAlarmScheduler.logWithTag("PingReceiver", "ACTION_TIMEZONE_CHANGED");
            PushAlarmScheduler.ping();
        } else if (intent.getAction().equals("com.melvenix.android.push.action.pong")) {
            // onLogout() runs before onLogin(), so the last call made in this branch is the one
            // that starts listening again.
            PushAlarmScheduler.logWithTag("PingReceiver", "ACTION_PONG_DELAY");
            //退出监听
            PushAlarmScheduler.onLogout();
            //重启监听
            PushAlarmScheduler.onLogin();

        }
    }
}
