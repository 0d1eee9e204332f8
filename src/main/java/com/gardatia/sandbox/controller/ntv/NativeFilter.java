/*
 * Answers package questions for the sandbox: whether a package counts as in the foreground, plus
 * four per-package checks that always return false here. isForegroundWithHost looks up the process
 * of hostName but judges prioName, and it chooses its method by API level.
 */
package com.gardatia.sandbox.controller.ntv;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.appconfig.PriorityGuard;
import com.gardatia.sandbox.controller.control.background.BackgroundAllowList;
import com.gardatia.sandbox.controller.ipc.BinderProvider;
import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.util.List;

public class NativeFilter {
    private static final String TAG = "NativeWrapper";

    /**
     * Uses one name both as the package to judge and as the host whose process is looked up.
     */
    public static boolean isForeground(String prioName) {
        return isForegroundWithHost(prioName, prioName);
    }

    /**
     * Returns true at once for this app's own package while PriorityGuard is active.
     */
    public static boolean isForegroundWithHost(String prioName, String hostName) {
        ActivityManager activityManager = (ActivityManager) AppEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean status = true;

        UUSandboxLog.e(TAG, "isForeground prioName " + prioName + " hostName " + hostName);
        if (AppEnv.getPackageName().equals(prioName) && PriorityGuard.isActive()) {
            return true;
        }
        UUSandboxLog.e(TAG, "isForeground 22 prioName " + prioName + " hostName " + hostName);
        if (21 <= Build.VERSION.SDK_INT) {
            // The result of NativeCall.c is used as a pid. A positive value is checked further
            // below; anything else counts as foreground only for allow-listed packages.
            int pid = NativeCall.c(2, hostName);
            if (pid > 0) {
                if (24 <= Build.VERSION.SDK_INT) {
                    status = BinderProvider.isProcessForeground(prioName, pid);
                } else {
                    // From API 21 up to API 24, only the /proc entry is checked, so any live
                    // process with that pid counts as foreground.
                    status = new File("/proc/" + pid).exists();
                }
            } else {
                // Packages allowed to keep running in the background count as foreground
                if (BackgroundAllowList.isAllowed(prioName)) {
                    UUSandboxLog.e(TAG, "isForeground 33 prioName " + prioName + " hostName " + hostName);
                } else {
                    status = false;
                }
            }
            UUSandboxLog.e(TAG, "isForeground 44 prioName " + prioName + " hostName " + hostName);
            UUSandboxLog.d(TAG, "pkgName " + prioName + " hostPkg " + hostName + " status: " + status);
            return status;
        }
        // Only the top task is fetched, and hostName rather than prioName is compared with the
        // package of its top activity.
        List<ActivityManager.RunningTaskInfo> forgroundTasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = forgroundTasks.get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        String topPkgName = topActivity.getPackageName();
        return TextUtils.equals(hostName, topPkgName);
    }

    /*
     * The checks below are answered by the sandbox engine's native side, which is not here: with
     * no engine, no package is sandboxed, protected, provisioned or filtered.
     */

    public static boolean isSandboxApp(String pkgName) {
        return false;
    }

    public static boolean isProtected(String pkgName) {
        return false;
    }

    public static boolean isProvisioned(String pkgName, String srcPkgName) {
        return false;
    }

    public static boolean isFiltered(String pkgName) {
        return false;
    }
}
