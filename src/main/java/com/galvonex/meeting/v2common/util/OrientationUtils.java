package com.galvonex.meeting.v2common.util;

import android.content.pm.ActivityInfo;

/**
 * Turns an activity's requested orientation into the screen's rotation in degrees.
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * 0 for portrait, 90 for landscape, 180 for reverse portrait, 270 for reverse landscape; any
     * other request counts as portrait.
     */
    public static int toScreenRotation(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                return 90;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 180;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 270;
            default:
                return 0;
        }
    }
}
