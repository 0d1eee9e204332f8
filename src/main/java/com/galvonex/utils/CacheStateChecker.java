package com.galvonex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the phone's address book can be offered: it has contacts (cached), is empty,
 * or cannot be read (error). The flag handed to the listener is true while the activity is still
 * alive.
 */
public class CacheStateChecker {

    public interface StateListener {
        void showEmpty(boolean alive);

        void showCached(boolean alive);

        void showError(boolean alive);
    }

    private final Activity activity;
    private final StateListener listener;

    public CacheStateChecker(Activity activity, StateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void check() {
        if (listener == null) {
            return;
        }
        boolean alive = activity != null && !activity.isFinishing();
        if (activity == null || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            listener.showError(alive);
            return;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                listener.showCached(alive);
            } else {
                listener.showEmpty(alive);
            }
        } catch (Exception e) {
            listener.showError(alive);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
