/*
 * Gathers a package's run state: its process ids, a start time from the youngest process, and
 * total memory across all its processes. With no processes, the state keeps zero for both start
 * time and memory. Process ids come from ProcessInfoProvider on API 24 and later, and from a
 * native lookup by uid below that. Failures are caught, leaving empty or zero values.
 */
package com.gardatia.sandbox.controller.control.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.ipc.ProcessInfoProvider;
import com.gardatia.sandbox.controller.ntv.NativeCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppRunStateMonitor {
    public static class AppRunState {
        public final String packageName;
        private final List<Integer> pids;
        // in seconds
        private long startTimeSeconds;
        private long memoryBytes;

        public AppRunState(String pkg, List<Integer> pids) {
            this.packageName = pkg;
            this.pids = pids;
        }

        public long getStartTime() {
            return (this.startTimeSeconds);
        }

        public long getMemory() {
            return (this.memoryBytes);
        }

        public List<Integer> getPids() {
            return pids;
        }
    }

    public static AppRunState getRunState(Context context, String packageName) {
        List<Integer> pids = listPids(context, packageName);
        AppRunState state = new AppRunState(packageName, pids);
        if (pids.isEmpty()) {
            return state;
        }

        fillStartTime(context, state);
        fillMemory(context, state);
        return state;
    }

    private static void fillStartTime(Context context, AppRunState state) {
        List<Integer> pids = state.pids;
        // Non-positive values are skipped, and if none remain, startTimeSeconds stays 0.
        List<Long> startTimes = new ArrayList<Long>();
        for (Integer pid : pids) {
            long time = NativeCall.f(pid);
            if (time > 0) {
                startTimes.add(time);
            }
        }
        if (!startTimes.isEmpty()) {
            long seconds = SystemClock.elapsedRealtime() / 1000;
            // The largest value, divided by 100, is subtracted from the current elapsedRealtime in
            // seconds. For example, 500000 ms gives 500, a largest value of 30000 gives 300, and
            // the result is 200.
            state.startTimeSeconds = seconds - Collections.max(startTimes) / 100;
        }
    }

    private static List<Integer> listPids(Context context, String packageName) {
        List<Integer> pids = new ArrayList<Integer>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info == null || info.applicationInfo == null) {
                return pids;
            }
            // The uid is used only by the pre-24 branch.
            int appId = info.applicationInfo.uid;
            if (24 <= Build.VERSION.SDK_INT) {
                Integer[] ids = ProcessInfoProvider.getPids(packageName);
                if (ids == null || ids.length == 0) {
                    return pids;
                }
                for (int i : ids) {
                    pids.add(i);
                }
            } else {
                int[] ids = NativeCall.e(appId);
                if (ids == null || ids.length == 0) {
                    return pids;
                }
                for (int i : ids) {
                    pids.add(i);
                }
            }
        } catch (Exception e) {
            if (UUSandboxLog.DEBUG) {
                e.printStackTrace();
            }
        }

        return pids;
    }

    private static void fillMemory(Context context, AppRunState state) {
        try {
            ActivityManager m = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<Integer> pids = state.pids;
            // The pids are copied into an int array for getProcessMemoryInfo, which returns one
            // MemoryInfo per pid in the same order.
            int[] pidArray = new int[pids.size()];
            int n = 0;
            for (int pid : pids) {
                pidArray[n++] = pid;
            }
            Debug.MemoryInfo[] infos = m.getProcessMemoryInfo(pidArray);
            long memory = 0;
            for (int i = 0; i < pidArray.length; i++) {
                Debug.MemoryInfo current = infos[i];
                // getTotalPss reports kilobytes, so 2048 becomes 2097152 bytes.
                long kb = current.getTotalPss();
                long bytes = kb * 1024;
                // fall back to the native value when the system reports no Pss
                if (bytes == 0) {
					// The native value is scaled by 4 and then by 1024, so 100 becomes 409600
					// bytes.
					kb = NativeCall.g(pidArray[i]) * 4;
                    bytes = kb * 1024;
				}
                // Non-positive results are left out of the sum.
                if (bytes > 0) {
					memory += bytes;
				}
            }
            state.memoryBytes = memory;
        } catch (Exception e) {
            UUSandboxLog.e("AppRunStateMonitor", "getMemoryInfo", e);
        }
    }
}
