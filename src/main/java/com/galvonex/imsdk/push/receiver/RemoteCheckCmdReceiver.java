package com.galvonex.imsdk.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push.connection.PushAlarmScheduler;

/**
 * Fires on the check-command alarm (PushAlarmScheduler.scheduleCheckCmd, Mars transport) and
 * replays the commands cached since the last check.
 */
public class RemoteCheckCmdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.melvenix.android.push.action.checkcmd".equals(intent.getAction())) {
            PushAlarmScheduler.logWithTag("RemoteCheckCmdReceiver", "ACTION_CHECK_CMD");
            PushAlarmScheduler.resendPendingCommands();
        }
    }
}
