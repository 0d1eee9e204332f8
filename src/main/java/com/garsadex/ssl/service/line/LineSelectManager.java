package com.garsadex.ssl.service.line;

import android.os.Handler;

/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 * A line selection finds no line: the callback hears a failure (on the handler when one is given).
 */
public class LineSelectManager {

    private static final LineSelectManager INSTANCE = new LineSelectManager();
    /** Error type reported when no line can be selected. */
    private static final int ERROR_NO_LINE = -1;

    public static LineSelectManager getInstance() {
        return INSTANCE;
    }

    public void doLineSelectTask(String inputUrl, LineSelectionTask.TaskType type, final SelectLineCallback callback,
            Handler handler) {
        if (callback == null) {
            return;
        }
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                callback.onSelectLineFailed(ERROR_NO_LINE);
            }
        };
        if (handler != null) {
            handler.post(fail);
        } else {
            fail.run();
        }
    }

    public void doCancelLineTask(LineSelectionTask.TaskType type) {
    }
}
