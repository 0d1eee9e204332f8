/*
 * A ContentProvider used only as an entry point for call(). Its table operations are stubs that
 * return null or -1, and call() forwards the method, arg and extras to a CallDispatcher. When
 * debug logging is on, call() logs what comes in and what goes out. CallDispatcher returns null
 * for every code, so call() ends by returning ContentProvider's default result.
 */
package com.gardatia.sandboxsdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.gardatia.sandbox.controller.UUSandboxLog;

public class ConfigProvider extends ContentProvider {

    private static final String TAG = ConfigProvider.class.getSimpleName();

    /**
     * One dispatcher per provider instance. It keeps no state, so concurrent calls share nothing
     * through it.
     */
    private final CallDispatcher dispatcher = new CallDispatcher();

    @Override
    public boolean onCreate() {
        // There is nothing to initialize, and returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.d(TAG, "call >>> method:\t" + method + "  arg:\t" + arg + "  extras:\t" + extras);
        }
        Bundle b = dispatcher.dispatchCall(getContext(), method, arg, extras);
        if (b != null) {
            if (UUSandboxLog.DEBUG) {
                UUSandboxLog.d(TAG, "call <<< Bundle b:\t" + b);
            }
            return b;
        }
        if (UUSandboxLog.DEBUG) {
            UUSandboxLog.d(TAG, "call <<< (null)");
        }
        // A null from the dispatcher defers to ContentProvider.call, whose default returns null.
        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete and update report -1 rather than a row count, because this provider has no data.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }
}
