package com.melvenix.android.service.log;

import android.os.RemoteException;

import com.galvonex.logsdk.LogCallback;

/**
 * Server side of FeatureService. Each call is handed straight to the LogCallback singleton, so the
 * logging behaviour lives there.
 */
public class FeatureServiceImpl extends FeatureService.Stub {


    private static FeatureServiceImpl sInstance;
    private FeatureServiceImpl () {
    }

    /**
     * Lazily creates one shared instance; the private constructor keeps it the only one.
     */
    public static FeatureServiceImpl getInstance() {
        if (sInstance == null) {
            synchronized (FeatureServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new FeatureServiceImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void flushLogs() {
        LogCallback.getInstance().flush();
    }

    @Override
    public boolean recordLog (String tag,  String level, String content) throws RemoteException {
        return LogCallback.getInstance().recordLog(tag, level, content);
    }

    @Override
    public void recordEvent(String eventId) {
        LogCallback.getInstance().recordEvent(eventId);
    }
}
