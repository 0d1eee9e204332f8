package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plain stand-in for the vendor push SDK's receiver: no push service delivers to it here. Intents it
 * receives are handed to the callbacks (token, message, or event) by their extras.
 */
public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String token = extras.getString("device_token");
        byte[] msg = extras.getByteArray("pushMsg");
        if (token != null) {
            onToken(context, token, extras);
        } else if (msg != null) {
            onPushMsg(context, msg, extras);
        } else if (extras.containsKey("pushMsg")) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
