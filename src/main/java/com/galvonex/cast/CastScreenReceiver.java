/*
 * Receives the projection broadcast and hands it straight to the shared CastManager. getFilter and
 * getAction expose the one action string, so whoever registers or sends the broadcast matches the
 * same action.
 */
package com.galvonex.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvonex.cast.hpplay.CastManager;

public class CastScreenReceiver extends BroadcastReceiver {
    public static IntentFilter getFilter() {
        return new IntentFilter(ACTION);
    }

    private static String ACTION = "com.galvonex.PROJECTION_BROADCAST";
    public static String getAction() {
        return ACTION;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored, so every matching broadcast triggers the same call.
        CastManager.getInstance().onProjectionBroadcast();
    }
}
