package us.zoom.androidlib.util;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class NetworkStatusReceiver {

    public NetworkStatusReceiver(Context arg0) {
    }

    public NetworkStatusReceiver() {
    }

    public void register(Context arg0) {
    }

    public static class NetworkStatusListener {
    }

    public void addListener(NetworkStatusListener arg0) {
    }
}
