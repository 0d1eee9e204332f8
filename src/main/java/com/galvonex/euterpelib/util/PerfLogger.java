/*
 * Times recording, conversion and the full translation with pairs of static timestamps, and sends
 * log lines through the VoiceManager callback config when debugging is on. Each mark method stores
 * the current time, and the matching log method reports end minus start, so its start and end
 * marks must be set first.
 */
package com.galvonex.euterpelib.util;

import com.galvonex.euterpelib.VoiceManager;

import java.util.Date;

/**
 * 性能调试工具
 */
public class PerfLogger {

    public static boolean debugEnabled;
    /**
     * All timestamps start at zero, so a log call with no start mark measures from the epoch.
     */
    private static long fullStart, fullEnd, transStart, transEnd, recordStart,
            recordEnd;

    public static void log(String msg) {
        if (debugEnabled && VoiceManager.getCallbackConfig() != null) {
            VoiceManager.getCallbackConfig().onFilesReady("voice",
                    "euterpe log: " + msg);
        }
    }

    public static void logRecordDuration() {
        Date startDate = new Date(recordStart);
        Date endDate = new Date(recordEnd);

        long durationMs = endDate.getTime() - startDate.getTime();
        // The milliseconds are divided as integers before the float cast, so 1999 ms prints as
        // 1.0s.
        log("录音总时长: " + (float) (durationMs / 1000) + "s");
    }

    public static void logTransDuration() {
        Date startDate = new Date(transStart);
        Date endDate = new Date(transEnd);

        long durationMs = endDate.getTime() - startDate.getTime();
        log("转换总时长: " + (float) (durationMs / 1000) + "s");
    }

    public static long logFullDuration() {
        Date startDate = new Date(fullStart);
        Date endDate = new Date(fullEnd);

        long durationMs = endDate.getTime() - startDate.getTime();
        log("翻译总时长: " + (float) (durationMs / 1000) + "s");

        // Returns the raw millisecond difference, not the truncated seconds.
        return durationMs;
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
