package com.dornemex.eas.eclite.ui.utils;

import android.database.Cursor;

/**
 * Closes what may be null.
 */
public class CloseUtils {

    public static void closeCursor(Cursor cursor) {
        AppHelper.closeCursor(cursor);
    }
}
