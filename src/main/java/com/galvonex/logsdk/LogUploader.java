package com.galvonex.logsdk;

import android.content.Context;

import com.galvonex.log.XlogFileUploader;

/**
 * Starts the upload of the app's log files: it keeps the log metadata (app id, device, user) set at
 * start-up and hands the upload to {@link XlogFileUploader}.
 */
public final class LogUploader {
    private static final LogUploader INSTANCE = new LogUploader();

    private Context context;
    private LogMeta logMeta;

    private LogUploader() {
    }

    public static LogUploader getInstance() {
        return INSTANCE;
    }

    public LogMeta getLogMeta() {
        return logMeta;
    }

    /**
     * Keeps the context and metadata; with autoUpload the logs are uploaded now.
     */
    public void upload(Context context, LogMeta logMeta, boolean autoUpload) {
        this.context = context == null ? null : context.getApplicationContext();
        this.logMeta = logMeta;
        if (autoUpload && this.context != null) {
            XlogFileUploader.getInstance().uploadLogsSilently(this.context);
        }
    }

    /** Uploads the logs for the device (its id becomes the metadata's name). */
    public void upload(String deviceId) {
        if (logMeta == null) logMeta = new LogMeta();
        logMeta.setName(deviceId);
        if (context != null) XlogFileUploader.getInstance().uploadLogsSilently(context);
    }
}
