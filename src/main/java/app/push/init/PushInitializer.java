package app.push.init;

import android.content.Context;

import app.callback.ConnectionBase;

/**
 * Readies the push connection of this process (the main one or ":imservice"): the transport gets
 * the application context it connects and schedules its alarms with.
 */
public class PushInitializer {

    private PushInitializer() {
    }

    public static void init(Context context) {
        ConnectionBase.getInstance().init(context.getApplicationContext());
    }
}
