/*
 * Keeps the screen on, dimmed, while toggled on: onToggle(true) takes one wake lock from the
 * app-wide PowerManager and onToggle(false) releases it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.power;

import android.content.Context;
import android.os.PowerManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;

public class WakeLockController implements BooleanCallback {
    private PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    public WakeLockController() {
        powerManager = (PowerManager) MelvenixApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void onToggle(boolean b) {
        if (b) {
            // Only one lock is held at a time, so a repeated true call does nothing.
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                // Clearing the field lets the next true call build and acquire a fresh lock.
                wakeLock = null;
            }
        }
    }
}
