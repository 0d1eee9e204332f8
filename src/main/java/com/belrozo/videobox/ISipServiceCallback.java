package com.belrozo.videobox;

/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ISipServiceCallback {

    public void onSipCallEvent(int arg0, String arg1) {
    }

    public void onSipStatusEvent(boolean arg0) {
    }
}
