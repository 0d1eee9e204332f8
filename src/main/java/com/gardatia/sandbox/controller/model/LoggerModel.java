package com.gardatia.sandbox.controller.model;

/**
 * The sandbox's outgoing log switches: on or off with a level, and the SDK log with the period it
 * runs for.
 */
public final class LoggerModel {

    private static boolean logEnabled;

    private static int logLevel;

    private static boolean sdkLogEnabled;

    private static long sdkLogStart;

    private static int sdkLogSeconds;

    private LoggerModel() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean getLogEnabled() {
        return logEnabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /** Switches the SDK log; true when that changed it. */
    public static boolean setSdkLogEnabled(boolean enabled) {
        boolean changed = sdkLogEnabled != enabled;
        sdkLogEnabled = enabled;
        return changed;
    }

    public static boolean getSdkLogEnabled() {
        return sdkLogEnabled;
    }

    /** The SDK log runs for seconds from start (ms). */
    public static void setSdkLogPeriod(long start, int seconds) {
        sdkLogStart = start;
        sdkLogSeconds = seconds;
    }

    /** Turns the SDK log off once its period is over. */
    public static void refreshLogState() {
        if (sdkLogEnabled && sdkLogSeconds > 0
                && System.currentTimeMillis() - sdkLogStart > sdkLogSeconds * 1000L) {
            sdkLogEnabled = false;
        }
    }
}
