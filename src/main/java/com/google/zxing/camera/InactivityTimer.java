package com.google.zxing.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan while the device runs on battery.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver powerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                onActivity();
            }
        }
    };
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };
    private boolean registered;
    private boolean onBattery;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /** A scan happened (or the power state changed): the countdown starts again. */
    public synchronized void onActivity() {
        handler.removeCallbacks(finishTask);
        if (onBattery && registered) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
        if (registered) {
            activity.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    public synchronized void onResume() {
        if (!registered) {
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        onActivity();
    }
}
