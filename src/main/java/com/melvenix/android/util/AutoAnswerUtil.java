/*
 * Watches phone call state for a limited window while the auto-answer preference is on.
 * startListening registers a fresh AutoAnswerListener and starts a 35-second timer thread. When
 * the timer ends it calls stopListening, which unregisters the listener and resets StateHolder.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.data.StateHolder;
import com.melvenix.android.data.UserPrefs;

public class AutoAnswerUtil {

    private static AutoAnswerListener autoAnswerListener;

    public static void stopListening(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        if (tm != null && autoAnswerListener != null) {
            tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
        }
        // StateHolder is reset even when no listener was registered.
        StateHolder.reset();
    }

    public static void startListening(Context context) {

        // With the preference off nothing is registered and no timer starts.
        if (UserPrefs.isAutoAnswer()) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The previous listener is unregistered first, so it is not left registered beside
                // the new one.
                if (autoAnswerListener != null) {
                    tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
                }
                autoAnswerListener = new AutoAnswerListener(context);
                tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // Each start launches its own timer and none is cancelled, so a timer from an earlier
            // start also stops a listener registered later.
            stopListeningAfterDelay(context, 35000);
        }
    }

    public static void stopListeningAfterDelay(Context context, final long delayMillis) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Interruption only ends the wait early; the finally block still stops
                    // listening.
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    AutoAnswerUtil.stopListening(context);
                }
            }
        }).start();
    }
}
