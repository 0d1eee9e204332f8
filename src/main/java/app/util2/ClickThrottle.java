/*
 * Reports whether a call comes within 500 ms of the previous one; one static timestamp is shared
 * by all callers and is reset by every call, throttled or not.
 */
package app.util2;

public class ClickThrottle {
    private static long lastCallTime = 0;

    // 距上次调用不超过500毫秒时返回true
    public static synchronized boolean isWithinThrottle() {
        long now = System.currentTimeMillis();
        boolean result = (now - lastCallTime) <= 500;
        lastCallTime = now; // 更新时间
        return result;
    }
}
