/*
 * Maps the delayed-connect action and the system time, date and time-zone changes to a new
 * PushAlarmScheduler.onLogin() call, each preceded by a log of a per-action string resource. Other
 * actions are ignored.
 */
package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;

import com.aldemex.melvenix.client.R;
import app.push.connection.PushAlarmScheduler;

public class RemotePushDelayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action needs no separate check, since every comparison is
        // constant.equals(intent.getAction()), which returns false for null.
        if (intent == null) {
            return;
        }
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction())) {
            // Only the logged resource differs between branches; every matched action ends in the
            // same onLogin() call.
            PushAlarmScheduler.log(AppUtils.getString2(R.string.server_restart));
            PushAlarmScheduler.onLogin();
        } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            PushAlarmScheduler.log(AppUtils.getString2(R.string.tips_server));
            PushAlarmScheduler.onLogin();
        } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            PushAlarmScheduler.log(AppUtils.getString2(R.string.data_change));
            PushAlarmScheduler.onLogin();
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            PushAlarmScheduler.log(AppUtils.getString2(R.string.time_changed));
            PushAlarmScheduler.onLogin();
        }
    }
}
