/*
 * Broadcast receiver that logs connectivity changes and relays a custom connect-success broadcast
 * as a net_state broadcast; its static helpers report the current connection state.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.galvonex.logsdk.Logger;

@SuppressWarnings("deprecation")
public class NetworkStateReceiver extends BroadcastReceiver {

    private final static String logTag = NetworkStateReceiver.class.getSimpleName();

    public static boolean isNetworkConnected() {
        // Delegates to isNetworkAvailable, whose Boolean result is unboxed here.
        return isNetworkAvailable();
    }

    public static Boolean isNetworkAvailable() {
        return AppHelper.DeviceUtils2.isNetworkConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored, because the action is compared with
        // equalsIgnoreCase below.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) || action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
            Logger.info(logTag, "[" + action + "]网络状态改变.");
            if (!AppHelper.DeviceUtils2.isNetworkConnected()) {
                Logger.info(logTag, "没有网络连接.");
            } else {
                Logger.info(logTag, "网络连接成功.");
            }
            // Only the custom connect-success action is forwarded; a system connectivity change is
            // only logged.
            if (action.equalsIgnoreCase("com.dornemex.network.connect.success")) {
                context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
            }
        }
    }
}
