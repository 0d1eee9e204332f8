package com.gardatia.sandbox.controller.infrastructure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.gardatia.sandbox.controller.UUSandboxLog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps at most 10 keyed entries, closing each one once its timeout passes; expiry runs on the
 * main looper.
 */
public class ClosablePool implements Handler.Callback {

    static final ClosablePool INSTANCE = new ClosablePool();

    final HashMap<String, ClosableEntry> entries = new HashMap<>();
    private final Handler handler;

    public ClosablePool() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    private void scheduleExpiry() {
        final long nextExpiry = nextExpiryTime();
        onNextExpiry(nextExpiry);
        // With no entries the value is -1 and no message is scheduled, yet earlier pending
        // messages are left in place.
        if (nextExpiry < 0) {
            return;
        }
        handler.removeMessages(0);
        final Message message = handler.obtainMessage(0);
        handler.sendMessageAtTime(message, nextExpiry);
    }

    private void onNextExpiry(long expire) {
    }

    /**
     * Returns the latest expiry, not the earliest, so one sweep waits for the longest-lived entry
     * and shorter ones outlive their timeout.
     */
    private long nextExpiryTime() {
        long latestExpiry = -1;
        final Iterator<ClosableEntry> iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            final ClosableEntry entry = iterator.next();
            final long expiry = entry.expiresAt;
            if (expiry > latestExpiry) {
                latestExpiry = expiry;
            }
        }
        return latestExpiry;
    }

    public ClosableEntry take(String key, Class<?> cls) {
        synchronized (entries) {
            // Take removes the entry, so the caller owns it until it is added back; an entry of
            // the wrong type is put back and null returned.
            final ClosableEntry entry = entries.remove(key);
            if (entry != null) {
                if (entry.getClass().isAssignableFrom(cls)) {
                    scheduleExpiry();
                } else {
                    entries.put(key, entry);
                    return null;
                }
            }
            return entry;
        }
    }

    public boolean add(String key, ClosableEntry entry) {
        synchronized (entries) {
            // When full the new entry is closed at once, so the caller must not use it after a
            // false return.
            if (entries.size() >= 10) {
                entry.close();
                return false;
            }

            entry.expiresAt = SystemClock.uptimeMillis() + entry.getTimeout();
            final ClosableEntry old = entries.get(key);
            if (old != null) {
                // Of two entries under one key the one expiring later survives; the other is
                // closed.
                if (old.expiresAt > entry.expiresAt) {
                    entry.close();
                    return false;
                } else {
                    old.close();
                }
            }
            entries.put(key, entry);
            scheduleExpiry();
            return true;
        }
    }

    public void remove(String key, Class<?> cls) {
        final ClosableEntry entry = take(key, cls);
        if (entry != null) {
            entry.close();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (entries) {
            final Iterator<ClosableEntry> iterator = entries.values().iterator();
            while (iterator.hasNext()) {
                final ClosableEntry entry = iterator.next();
                if (entry.expiresAt <= SystemClock.uptimeMillis()) {
                    entry.close();
                    iterator.remove();
                }
            }
            scheduleExpiry();
            return true;
        }
    }

    public static abstract class ClosableEntry {
        long expiresAt;
        private long timeout;

        long getTimeout() {
            return timeout;
        }

        void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        void close() {
            UUSandboxLog.d("ClosablePool", "closed");
        }
    }
}
