package com.galvonex.meeting.v2common.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Lets a meeting start only with a network: at once when there is one, else when it comes back.
 */
public class NetworkResumeManager {

    private static final NetworkResumeManager INSTANCE = new NetworkResumeManager();

    public interface NetworkResumeCallback {
        void onResume();

        void onStop();
    }

    private BroadcastReceiver waiting;

    public static NetworkResumeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Goes on now if there is a network; else stops.
     */
    public void check(Activity activity, NetworkResumeCallback callback) {
        if (isConnected(activity)) {
            callback.onResume();
        } else {
            callback.onStop();
        }
    }

    /**
     * Goes on now if there is a network; else stops, and goes on once the network is back (the last
     * registered join only).
     */
    public void register(Activity activity, final NetworkResumeCallback callback) {
        final Context context = activity.getApplicationContext();
        unregister(context);
        if (isConnected(context)) {
            callback.onResume();
            return;
        }
        callback.onStop();
        waiting = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (isConnected(ctx)) {
                    unregister(context);
                    callback.onResume();
                }
            }
        };
        context.registerReceiver(waiting, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregister(Context context) {
        if (waiting != null) {
            context.unregisterReceiver(waiting);
            waiting = null;
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
