package us.zoom.androidlib.utils;

import android.view.View;
import android.content.Context;
/**
 * Plain stand-in for the video-meeting SDK: no meeting engine runs here, so these calls do nothing and answer false, 0 or null.
 */
public class ZmAccessibilityUtils {

    public static boolean isSpokenFeedbackEnabled(Context arg0) {
        return false;
    }

    public static void sendAccessibilityFocusEventDelayed(View arg0, long arg1) {
    }

    /** The number with its digits apart, so a screen reader reads them one by one. */
    public static String getDigitByDigitNumber(CharSequence number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }
}
