package com.galvonex.meeting.v2common.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Checks the permission to draw over other apps, which the meeting's floating windows need: when
 * it is missing, the system screen that grants it is opened.
 */
public class SystemAlertHelper {

    public interface SystemAlertCallback {
        /**
         * granted: the permission is there; false: the user was sent to grant it.
         */
        void onAlert(boolean granted);

        /**
         * The permission is missing and the screen that grants it could not be opened.
         */
        void onFail();
    }

    public void checkAlert(FragmentActivity activity, SystemAlertCallback callback) {
        if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity)) {
            callback.onAlert(true);
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            callback.onAlert(false);
        } catch (ActivityNotFoundException e) {
            callback.onFail();
        }
    }
}
