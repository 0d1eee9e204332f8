package com.galvonex.euterpelib.util;

import com.galvonex.euterpelib.VoiceManager;

import java.util.Date;

/**
 * 性能调试工具
 */
public class PerfLogger {

    public static boolean debugEnabled;
    /**
     * Single static timestamps, so overlapping recordings or conversions overwrite each other's
     * marks.
     */
    private static long fullStart, fullEnd, transStart, transEnd, recordStart,
            recordEnd;

    /**
     * Logs only when debugEnabled is set and VoiceManager has a callback config.
     */
    public static void log(String msg) {
        if (debugEnabled && VoiceManager.getCallbackConfig() != null) {
            VoiceManager.getCallbackConfig().onFilesReady("voice",
                    "euterpe log: " + msg);
        }
    }

    public static void logRecordDuration() {
        Date date1 = new Date(recordStart);
        Date date2 = new Date(recordEnd);

        long l = date2.getTime() - date1.getTime();
        // Integer division happens before the float cast, so 1999 ms logs as "1.0s".
        log("录音总时长: " + (float) (l / 1000) + "s");
    }

    public static void logTransDuration() {
        Date date1 = new Date(transStart);
        Date date2 = new Date(transEnd);

        long l = date2.getTime() - date1.getTime();
        log("转换总时长: " + (float) (l / 1000) + "s");
    }

    /**
     * Returns the full span in raw milliseconds, not the truncated seconds that are logged.
     */
    public static long logFullDuration() {
        Date date1 = new Date(fullStart);
        Date date2 = new Date(fullEnd);

        long l = date2.getTime() - date1.getTime();
        log("翻译总时长: " + (float) (l / 1000) + "s");

        return l;
    }

    public static void markRecordEnd() {
        recordEnd = System.currentTimeMillis();
    }

    public static void markRecordStart() {
        recordStart = System.currentTimeMillis();
    }

    public static void markTransEnd() {
        transEnd = System.currentTimeMillis();
    }

    public static void markTransStart() {
        transStart = System.currentTimeMillis();
    }

    public static void markFullEnd() {
        fullEnd = System.currentTimeMillis();
    }

    public static void markFullStart() {
        fullStart = System.currentTimeMillis();
    }
}
