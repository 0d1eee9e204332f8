package com.belrozo.videobox.view.sip;

import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SipInCallActivity {

    public static void showInCall(Context arg0, String arg1) {
    }

    public static void startCall(Context arg0, String arg1, boolean arg2) {
    }
}
