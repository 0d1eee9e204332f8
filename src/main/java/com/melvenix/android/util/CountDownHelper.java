/*
 * Runs one countdown at a time. startCountDown posts to a Handler that cancels any running timer
 * and starts a new CountDownTimer ticking every 1000 ms. Each tick passes the callback the whole
 * seconds left, then the finish event follows; the callback may be null.
 */
package com.melvenix.android.util;

import android.os.CountDownTimer;
import android.os.Handler;

public class CountDownHelper {

    private CountDownTimer timer = null;

    private Handler handler = null;

    public CountDownHelper() {
        // new Handler() binds to the constructing thread's Looper, so the helper must be created
        // on a thread that has one, and every timer start and cancel then runs on that thread.
        handler = new Handler();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startCountDown(final long duration,
                               final CountDownCallback callback) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Cancelling first means a repeated start replaces the old countdown rather than
                // running two at once.
                cancelTimer();
                timer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (callback != null) {
                            // Integer division truncates, so 2999 ms left is reported as 2
                            // seconds.
                            callback.onTick(millisUntilFinished / 1000);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                };
                timer.start();
            }
        });
    }

    public interface CountDownCallback {
        void onTick(long seconds);

        void onFinish();
    }
}
