/*
 * Finds, identifies and kills processes by the suffix of their process name. findProcessPid scans
 * the running app processes for the first name that ends with the suffix and returns its pid, or a
 * negative code. killProcess ignores negative values, so killProcessBySuffix does nothing when
 * there is no match. The is*Process checks test the name of the current process, which
 * getCurrentProcessName looks up and then caches in a static field.
 */
package com.gardatia.sandbox.controller.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ProcessUtils {
    private static final String PROCESS_SUFFIX_FILE_VIEW = ":UUFileView";

    public static int findFileViewPid() {
        return findProcessPid(PROCESS_SUFFIX_FILE_VIEW);
    }

    /**
     * Return codes: -1 for an empty suffix, -2 when there is no ActivityManager, -3 when there is
     * no process list, and -4 when nothing matches or an exception occurs. The first matching
     * process wins.
     */
    public static int findProcessPid(String processSuffix) {
        try {
            if(TextUtils.isEmpty(processSuffix)) {
                return -1;
            }

            ActivityManager am = (ActivityManager) AppEnv.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if(am == null) {
                return -2;
            }

            List<ActivityManager.RunningAppProcessInfo> rps = am.getRunningAppProcesses();
            if(rps == null) {
                return -3;
            }

            for(ActivityManager.RunningAppProcessInfo rp : rps) {
                if(!TextUtils.isEmpty(rp.processName) && rp.processName.endsWith(processSuffix)) {
                    return rp.pid;
                }
            }

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return -4;
    }

    /**
     * Negative values, such as the error codes from findProcessPid, are skipped.
     */
    public static void killProcess(int pid) {
        if(pid < 0) {
            return;
        }

        try {
            Process.killProcess(pid);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Reads the suffix from the "process_suffix" key. A missing or empty value does nothing.
     */
    public static void killProcessFromBundle(Bundle args) {
        if(args == null) {
            return;
        }

        try {
            String processSuffix = args.getString("process_suffix");
            if(TextUtils.isEmpty(processSuffix)) {
                return;
            }

            Log.e("ProcessUtils", "killProcess: " + processSuffix);

            killProcessBySuffix(processSuffix);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static boolean isFileViewProcess(Context context) {
        String processName = getCurrentProcessName(context);
        if(TextUtils.isEmpty(processName)) {
            return false;
        }

        return processName.endsWith(":UUFileView");
    }

    public static void killProcessBySuffix(String processSuffix) {
        killProcess(findProcessPid(processSuffix));
    }

    /**
     * Once it holds a non-empty name, that name is returned without asking ActivityManager again.
     */
    private static String cachedProcessName;

    public static boolean isComponentProcess(Context context) {
        String processName = getCurrentProcessName(context);
        if(TextUtils.isEmpty(processName)) {
            return false;
        }

        return processName.endsWith(":UUComponent");
    }

    public static boolean isFileViewManagerProcess(Context context) {
        String processName = getCurrentProcessName(context);
        if(TextUtils.isEmpty(processName)) {
            return false;
        }

        return processName.endsWith(":UUFileViewManager");
    }

    public static boolean isSecurityProcess(Context context) {
        String processName = getCurrentProcessName(context);
        if(TextUtils.isEmpty(processName)) {
            return false;
        }

        // Matches either of the two suffixes.
        return processName.endsWith(".com.zpvd") || processName.endsWith(".com.zentry");
    }

    /**
     * Returns null when the lookup fails or the current pid is not listed. In that case the next
     * call tries the lookup again.
     */
    public static String getCurrentProcessName(Context context) {
        if(!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for(ActivityManager.RunningAppProcessInfo rpi : am.getRunningAppProcesses()) {
                if(rpi.pid == pid) {
                    cachedProcessName = rpi.processName;
                    break;
                }
            }

        }catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return cachedProcessName;
    }
}
