package com.galvonex.ui.view.widget.common.util.log;

import android.util.Log;

/**
 * Writes a caught exception to the log.
 */
public final class ExceptionLogger {

    private static final String TAG = "ExceptionLogger";

    private ExceptionLogger() {
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
