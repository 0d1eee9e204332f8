package us.zoom.androidlib.utils;

import android.view.View;
import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmKeyboardUtils {

    public static void closeSoftKeyboard(Context arg0, View arg1) {
    }
}
