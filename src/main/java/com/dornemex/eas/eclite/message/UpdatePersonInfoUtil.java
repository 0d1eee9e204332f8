package com.dornemex.eas.eclite.message;

import android.content.Context;

import app.person.sync.PersonSyncManager;

/**
 * Brings the cached address book up to date with the server.
 */
public class UpdatePersonInfoUtil {

    /**
     * Asks the person sync to run; true once it is under way.
     */
    public static boolean update(Context context) {
        PersonSyncManager.getInstance().requestSync();
        return true;
    }
}
