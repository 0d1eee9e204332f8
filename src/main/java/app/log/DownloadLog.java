/*
 * Static logging and stage timing for downloads. log writes verbose entries under one tag only
 * while enabled, and each mark method stores the current time as a stage's start or end. Each
 * log…Duration method prints the gap between a stage's two marks, so the start and end should both
 * be marked first. A mark that was never set stays 0: a span with no start comes out as large as
 * the current time, and a span with no end comes out negative.
 */
package app.log;

import android.util.Log;

import java.util.Date;

public class DownloadLog {
    /** * 日志开关 */
    public static boolean enabled = false;

    public static void log(String msg) {
        // While disabled, messages are dropped rather than held; the duration methods still build
        // their strings before this check.
        if(!enabled)
            return;

        Log.v("freeload", "log: " + msg);
    }

    /**
     * Static, so every download shares these marks and a later mark overwrites an earlier one.
     */
    private static long prepareStart = 0;
    private static long prepareEnd = 0;

    private static long singleStart = 0;
    private static long singleEnd = 0;

    private static long totalStart = 0;
    private static long totalEnd = 0;

    private static long fileStart = 0;
    private static long fileEnd = 0;

    public static void logFileDuration() {
        Date start = new Date(fileStart);
        Date end = new Date(fileEnd);

        // The division is done on long milliseconds before the float cast, so the fraction is
        // lost: 2999 ms logs as 2.0s.
        log("文件总时长: " + (float) ((end.getTime() - start.getTime()) / 1000) + "s");
    }

    public static void logPrepareDuration() {
        Date start = new Date(prepareStart);
        Date end = new Date(prepareEnd);

        log("准备总时长: " + (float) ((end.getTime() - start.getTime()) / 1000) + "s");
    }

    public static void logSingleDuration() {
        Date start = new Date(singleStart);
        Date end = new Date(singleEnd);

        log("下载时长: " + (float) ((end.getTime() - start.getTime()) / 1000) + "s");
    }

    public static void logTotalDuration() {
        Date start = new Date(totalStart);
        Date end = new Date(totalEnd);

        log("下载总时长: " + (float) ((end.getTime() - start.getTime()) / 1000) + "s");
    }

    public static void markPrepareStart() {
        DownloadLog.prepareStart = System.currentTimeMillis();
    }

    public static void markPrepareEnd() {
        DownloadLog.prepareEnd = System.currentTimeMillis();
    }

    public static void markSingleStart() {
        DownloadLog.singleStart = System.currentTimeMillis();
    }

    public static void markSingleEnd() {
        DownloadLog.singleEnd = System.currentTimeMillis();
    }

    public static void markTotalStart() {
        DownloadLog.totalStart = System.currentTimeMillis();
    }

    public static void markTotalEnd() {
        DownloadLog.totalEnd = System.currentTimeMillis();
    }

    public static void markFileStart() {
        DownloadLog.fileStart = System.currentTimeMillis();
    }

    public static void markFileEnd() {
        DownloadLog.fileEnd = System.currentTimeMillis();
    }

}
