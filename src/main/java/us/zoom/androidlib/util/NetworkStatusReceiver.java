package us.zoom.androidlib.util;

import android.content.Context;

/**
 * Plain stand-in for the video-meeting SDK's network watcher: no network events are watched here,
 * so no listener is told of a change.
 */
public class NetworkStatusReceiver {

    public NetworkStatusReceiver(Context context) {
    }

    public NetworkStatusReceiver() {
    }

    public void register(Context context) {
    }

    public interface NetworkStatusListener {
        void onNetworkStateChanged(boolean isIdle, boolean isWifi, int networkType, String localIp);
    }

    public void addListener(NetworkStatusListener listener) {
    }
}
