/*
 * Limits how often a keyed action may run. isThrottled finds or creates one entry per key in a
 * static list, and that entry decides from the time of its last allowed call whether the new call
 * is refused. Entries are only ever appended, so state lasts for the life of the process.
 */
package app.util2;

import java.util.ArrayList;
import java.util.List;

public class CallThrottle {

    private static List<ThrottleEntry> entries = new ArrayList<>();
    private static long defaultInterval = 0;

    /**
     * 给定时间间隔内限制方法的调用
     * 注意：这个方法不能跨进程使用
     * @param obj 用于标识方法，如果为null，则用方法名标识
     * @return 如果是首次调用，或者距离上次调用时间超过给定的时间间隔，则返回false
     */
    public static boolean isThrottled(Object obj) {
        String methodName;
        if (obj == null) methodName = Thread.currentThread().getStackTrace()[0].getMethodName();
        else methodName = obj.toString();

        // A linear scan by key; the first match decides, and since new entries are added only
        // after a failed scan, each key has one entry.
        for (ThrottleEntry e: entries) {
            if (e.getMethodName2().equals(methodName)) return e.tryAcquire();
        }
        ThrottleEntry newEntry = new ThrottleEntry(methodName);
        // Nothing in this class assigns defaultInterval, so new entries keep the 1000 ms default.
        if (defaultInterval > 0) newEntry.setInterval(defaultInterval);
        entries.add(newEntry);
        return newEntry.tryAcquire();
    }

    static class ThrottleEntry {
        private long intervalMs = 1000;
        private final String methodName;
        private long lastCallTime;

        public ThrottleEntry(String methodName) {
            this.methodName = methodName;
        }

        /**
         * 尝试访问，同时更新最近一次调用时间
         * @return 是否被限制在调用间隔以内，允许调用：false，不允许：true
         */
        boolean tryAcquire() {
            long now = System.currentTimeMillis();
            // Strictly greater: with 1000 ms and a call allowed at t=0, a call at t=1000 is
            // refused and one at t=1001 passes and becomes the new reference. Refused calls leave
            // lastCallTime unchanged. A first call always passes because lastCallTime starts at 0.
            if (now - lastCallTime > intervalMs) {
                lastCallTime = now;
                return false;
            } else return true;
        }

        String getMethodName2() {
            return methodName;
        }

        /**
         * 修改调用时间间隔
         * @param intervalMs 毫秒指定的调用时间间隔
         */
        void setInterval(long intervalMs) {
            this.intervalMs = intervalMs;
        }
    }

}
