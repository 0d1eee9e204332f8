package com.melvenix.android.util;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The app-wide Android helpers of {@link com.dornemex.eas.eclite.ui.utils.AndroidUtils}, with the
 * screen size and the device id added.
 */
public class AndroidUtils extends com.dornemex.eas.eclite.ui.utils.AndroidUtils {

    public static class Screen extends com.dornemex.eas.eclite.ui.utils.AndroidUtils.Screen {

        /** The display's width and height in pixels. */
        public static int[] getDisplay() {
            DisplayMetrics dm = appCtx().getResources().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
    }

    /** The device's Android id. */
    public static String getDeivceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
