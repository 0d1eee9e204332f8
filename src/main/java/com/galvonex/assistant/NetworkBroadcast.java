/*
 * Turns two broadcast actions into one network-availability callback. The state action asks
 * NetworkStateReceiver whether a network is available, and the connect-success action always
 * reports true; any other action is ignored.
 */
package com.galvonex.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

public class NetworkBroadcast extends BroadcastReceiver {

    /**
     * Must be non-null, since onReceive calls it without a check.
     */
    private NetworkStateListener listener;

    public NetworkBroadcast(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.dornemex.xt.net_state")) {
            listener.onNetworkChanged(NetworkStateReceiver.isNetworkAvailable());

        } else if (TextUtils.equals(intent.getAction(), "com.dornemex.network.connect.success")) {
            listener.onNetworkChanged(true);
        }
    }

    public interface NetworkStateListener {
        void onNetworkChanged(boolean networkAvailable);
    }

}
