package com.gardatia.sandbox.controller.infrastructure;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.TimeUnit;

/**
 * Pools an SQLiteOpenHelper for one minute after it is put back, closing it on expiry or eviction.
 */
public class DbHelperEntry extends ClosablePool.ClosableEntry {

    public final SQLiteOpenHelper helper;

    public DbHelperEntry(SQLiteOpenHelper helper) {
        this.helper = helper;
        setTimeout(TimeUnit.MINUTES.toMillis(1));
    }

    /**
     * Removes the helper from the pool, so the caller must put it back or close it.
     */
    public static DbHelperEntry get(String key) {
        return (DbHelperEntry) ClosablePool.INSTANCE.take(key, DbHelperEntry.class);
    }

    public static void put(String key, SQLiteOpenHelper helper) {
        if (helper == null) {
            return;
        }
        ClosablePool.INSTANCE.add(key, new DbHelperEntry(helper));
    }

    public static void remove(String key) {
        ClosablePool.INSTANCE.remove(key, DbHelperEntry.class);
    }

    @Override
    void close() {
        super.close();
        if (helper != null) {
            try {
                helper.close();
            } catch (Throwable t) {
            }
        }
    }
}
