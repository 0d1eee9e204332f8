/*
 * Reacts to Baidu wake-up events: a wp.data event whose parsed result has no error calls
 * onSuccess. wp.error results are parsed but produce no callback, and exit and audio events are
 * ignored.
 */
package com.galvonex.assistant.wakeup.baidu;

import android.util.Log;

import com.baidu.speech.EventListener;
import com.galvonex.assistant.wakeup.WakeupCallback;

public class BaiduWakeupListener implements EventListener {

    private WakeupCallback callback;

    public BaiduWakeupListener(WakeupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        Log.d("WakeupEventAdapter", "onEvent: " + params);
        if ("wp.data".equals(name)) {
            // Any nonzero errorCode in the params suppresses the success callback.
            WakeupResult result = WakeupResult.parse(name, params);
            result.getErrorCode();
            if (!result.isError()) {
                result.getWord();
                callback.onSuccess();
            }
        } else if ("wp.error".equals(name)) {
            WakeupResult result = WakeupResult.parse(name, params);
            result.getErrorCode();
            result.isError();
        } else if ("wp.exit".equals(name)) {

        } else if ("wp.audio".equals(name)) {

        }
    }
}
