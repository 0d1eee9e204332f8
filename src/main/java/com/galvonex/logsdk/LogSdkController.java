package com.galvonex.logsdk;

/**
 * Shared state of the log SDK: whether a log upload is under way.
 */
public final class LogSdkController {
    private static final LogSdkController INSTANCE = new LogSdkController();

    private volatile boolean uploading;

    private LogSdkController() {
    }

    public static LogSdkController getInstance() {
        return INSTANCE;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isUploading() {
        return uploading;
    }
}
