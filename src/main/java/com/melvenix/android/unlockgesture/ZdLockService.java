/*
 * Watches screen-on and screen-off broadcasts while the service runs. When the foreground task
 * belongs to the client package and the gesture lock is enabled, it opens the gesture password
 * screen. onCreate builds the launch intent and registers both receivers, and onDestroy
 * unregisters them, so the receivers live only as long as the service. START_STICKY asks the
 * system to recreate the service after it is killed, which registers the receivers again through
 * onCreate. Callers control the service through the static startService and stopService helpers.
 */
package com.melvenix.android.unlockgesture;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.Utils;

import java.util.List;

/**
 * 监听亮屏/灭屏，应用在前台且开启手势锁时弹出手势密码界面
 */
public class ZdLockService extends Service {

    private Intent zdLockIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        zdLockIntent = new Intent(this, UnlockGesturePasswordActivity.class);
        // The activity is started from a service context, which has no task of its own to place it
        // in, so it needs this flag.
        zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Screen on/off broadcasts reach only receivers registered at runtime, so they are
        // registered here rather than declared statically.
        IntentFilter mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOnReceiver, mScreenOnFilter);

        IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, mScreenOffFilter);
    }

    /**
     * Only the topmost task is fetched. If its top activity is in the client package and the lock
     * preference is on, the running gesture timer is cancelled and the in-duration flag cleared
     * before the lock screen is launched.
     */
    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            String packname = runningTaskInfos.get(0).topActivity.getPackageName();
            if ("com.aldemex.melvenix.client".equals(packname)) {
                if (AppPrefs.islock()) {
                    Utils.cancelGestureTimer();
                    AppPrefs.setIslockinduration(false);
                    startActivity(zdLockIntent);
                }
            }
        }
    };

    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            String packname = runningTaskInfos.get(0).topActivity.getPackageName();
            if ("com.aldemex.melvenix.client".equals(packname)) {
                if (AppPrefs.islock()) {
                    // With the app in front and the lock on, asks the system to start this same
                    // service again; because it is already running, this delivers another
                    // onStartCommand.
                    startService(new Intent(ZdLockService.this, ZdLockService.class));
                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenOnReceiver);
        unregisterReceiver(mScreenOffReceiver);
    }

    /**
     * Both helpers address the service by class with an explicit intent, so start and stop act on
     * the same service.
     */
    public static void stopService(Context c) {
        Intent i = new Intent(c, ZdLockService.class);
        c.stopService(i);
    }

    public static void startService(Context c) {
        Intent i = new Intent(c, ZdLockService.class);
        c.startService(i);
    }
}
