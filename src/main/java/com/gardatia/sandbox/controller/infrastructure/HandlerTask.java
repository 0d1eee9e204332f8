package com.gardatia.sandbox.controller.infrastructure;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on a Handler thread and lets the caller block until it finishes or times out.
 */
public class HandlerTask implements Runnable {

    private final Callable<Object> callable;
    private volatile Object result;
    private boolean done;

    /**
     * The given result is returned unchanged if posting fails or the callable throws.
     */
    public HandlerTask(Callable<Object> callable, Object result) {
        this.callable = callable;
        this.result = result;
    }

    /**
     * A timeout of zero or less waits without limit; interrupts are swallowed and the wait
     * resumes. On timeout the result is Boolean.FALSE, not the default.
     */
    public Object await(Handler handler, long millisTimeout) {
        if (!handler.post(this)) {
            return result;
        }
        synchronized (this) {
            if (millisTimeout > 0) {
                final long timeoutTimestamp = SystemClock.uptimeMillis() + millisTimeout;
                while (!done) {
                    long delay = timeoutTimestamp - SystemClock.uptimeMillis();
                    if (delay <= 0) {
                        return Boolean.FALSE;
                    }
                    try {
                        wait(delay);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                while (!done) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void run() {
        try {
            result = callable.call();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }
}
