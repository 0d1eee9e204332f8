package com.galvonex.logsdk;

import com.galvonex.logsdk.file.LogFileWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log store: saved logs, events and reports become lines of the log file, written in
 * order by {@link LogFileWriter}'s writer thread.
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    protected LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    private static boolean has(String text) {
        return text != null && text.length() > 0;
    }

    private void write(String line) {
        LogFileWriter.getInstance().postLog(now() + " " + line + "\n");
    }

    /** A log line of the given type ("all" for the general log). */
    public void saveLog(String msg, String extra, String logType) {
        write("[" + logType + "] " + msg + (has(extra) ? " " + extra : ""));
    }

    public void saveEvent(String eventName, LogEventInfo info) {
        StringBuilder sb = new StringBuilder("[event] ").append(eventName);
        if (info != null) {
            sb.append(" tag=").append(info.getTag())
                    .append(" module=").append(info.getModule())
                    .append(" source=").append(info.getSource())
                    .append(" title=").append(info.getTitle())
                    .append(" url=").append(info.getUrl())
                    .append(" message=").append(info.getMessage())
                    .append(" extra=").append(info.getExtra())
                    .append(" session=").append(info.getSessionId())
                    .append(" version=").append(info.getVersion());
        }
        write(sb.toString());
    }

    private static String describe(LogInfo info) {
        if (info == null) return "";
        return " time=" + info.getLogTime() + " user=" + info.getUserId() + " app=" + info.getAppVersion()
                + " net=" + info.getNetworkType() + " device=" + info.getDeviceId() + " detail=" + info.getOsVersion();
    }

    /** A message with its context and event code. */
    public void log(String msg, LogInfo info, int code) {
        write("[" + code + "] " + msg + describe(info));
    }

    /** A report of the event code under the name, with its context. */
    public void report(String name, LogInfo info, int code) {
        write("[" + code + "] " + (has(name) ? name : "report") + describe(info));
    }

    public void record(String name, LogInfo info, int code) {
        report(name, info, code);
    }

    /** A log line from another process; true once it is queued. */
    public boolean recordLog(String tag, String level, String content) {
        write("[" + level + "] " + tag + ": " + content);
        return true;
    }

    public void recordEvent(String eventId) {
        write("[event] " + eventId);
    }

    /** Lines are written by the writer thread as they come; nothing is held back here. */
    public void flush() {
    }
}
