package com.gardatia.sandbox.controller.infrastructure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers exactly one onResult: either the value or a timeout, whichever wins the compareAndSet.
 */
public abstract class TimedResultCallback<T> implements Handler.Callback {

    private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    private final AtomicBoolean finished = new AtomicBoolean();
    private final Handler handler;

    public TimedResultCallback() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void deliver(final Object value) {
        handler.removeMessages(0);
        if (finished.compareAndSet(false, true)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A value of the wrong type turns into a null result instead of an
                        // exception; the cast itself is unchecked, so it may still fail later in
                        // onResult.
                        onResult(false, (T) value);
                    } catch (ClassCastException e) {
                        onResult(false, null);
                    }
                }
            });
        }
    }

    public abstract void onResult(boolean timeout, T result);

    protected boolean isReady() {
        return true;
    }

    /**
     * The timeout message is posted before isReady, so a false readiness must remove it to avoid a
     * second result.
     */
    public boolean start(long timeout) {
        handler.sendEmptyMessageDelayed(0, timeout);
        try {
            if (isReady()) {
                return true;
            } else {
                throw new RuntimeException();
            }
        } catch (Exception e) {
            handler.removeMessages(0);
            if (finished.compareAndSet(false, true)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(false, null);
                    }
                });
            }
            return false;
        }
    }

    protected void onTimeout() {
    }

    public boolean startDefault() {
        return start(TIMEOUT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (finished.compareAndSet(false, true)) {
            onTimeout();
            onResult(true, null);
        }
        return true;
    }
}
