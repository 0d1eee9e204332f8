/*
 * Both logging methods accept a flag and a message and do nothing with them.
 */
package com.gardatia.sandbox.controller.control.security;

public class LogUtil {
    public static void logInfo(String logFlag, String message) {
    }

    public static void logWarn(String logFlag, String message) {
    }
}
