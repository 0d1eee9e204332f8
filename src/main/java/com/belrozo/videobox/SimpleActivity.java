package com.belrozo.videobox;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import us.zoom.androidlib.app.ZMActivity;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class SimpleActivity {

    public static void show(ZMActivity arg0, String arg1, Bundle arg2, int arg3) {
    }

    public static void show(Fragment arg0, String arg1, Bundle arg2, int arg3, Object arg4, boolean arg5, int arg6) {
    }
}
