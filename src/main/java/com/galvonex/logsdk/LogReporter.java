package com.galvonex.logsdk;

/**
 * Entry to the app's log store under the name its callers use; see {@link LogManager}.
 */
public final class LogReporter {
    private LogReporter() {
    }

    public static LogManager getInstance() {
        return LogManager.getInstance();
    }
}
