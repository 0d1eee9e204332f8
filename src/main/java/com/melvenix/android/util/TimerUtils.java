package com.melvenix.android.util;

/**
 * The count-down of {@link CountDownHelper} under the names the chat screens use.
 */
public class TimerUtils extends CountDownHelper {

    public interface TimerListener {
        void timeOnTick(long seconds);

        void timeOnFinish();
    }

    /** Counts down the duration in milliseconds, telling the listener each second and at the end. */
    public void startTimer(long duration, final TimerListener listener) {
        startCountDown(duration, new CountDownCallback() {
            @Override
            public void onTick(long seconds) {
                if (listener != null) {
                    listener.timeOnTick(seconds);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.timeOnFinish();
                }
            }
        });
    }
}
