package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

/**
 * Turns the system connectivity broadcast into the app's own "com.dornemex.xt.net_state"
 * broadcast, which the message, hybrid and fellow screens listen to in order to refresh their
 * network state. The app broadcast is sent only inside this package.
 */
public class NetCheckReceiver extends BroadcastReceiver {

    public static final String ACTION_NET_STATE = "com.dornemex.xt.net_state";

    private static volatile Boolean lastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = Boolean.TRUE.equals(NetworkStateReceiver.isNetworkAvailable());
        // The sticky broadcast delivered at registration repeats the current state; only real
        // changes are passed on.
        if (lastConnected != null && lastConnected == connected) {
            return;
        }
        lastConnected = connected;
        Intent out = new Intent(ACTION_NET_STATE);
        out.setPackage(context.getPackageName());
        out.putExtra("connected", connected);
        context.sendBroadcast(out);
    }

    /** The last state this receiver saw, or null before the first broadcast. */
    public static Boolean getLastConnected() {
        return lastConnected;
    }
}
