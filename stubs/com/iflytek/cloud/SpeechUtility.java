// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): sets the SDK up with the app id. A plain
// stand-in: there is no speech engine here to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
