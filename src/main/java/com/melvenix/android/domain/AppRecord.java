/*
 * Holds one app row in public fields; fromCursor fills it from the current cursor row by column
 * name, and setData overwrites all three at once.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

public class AppRecord {

    /**
     * Defaults are empty strings and zero, so a fresh record never holds null.
     */
    public AppRecord() {
        appId = "";
        appName = "";
        appSequence = 0;
    }

    public static AppRecord fromCursor(Cursor cursor) {
        AppRecord record = new AppRecord();
        // If any read throws, the error is printed and the fields read so far are kept.
        try {
            record.appId = cursor.getString(cursor.getColumnIndex("appid"));
            record.appName = cursor.getString(cursor.getColumnIndex("appname"));
            record.appSequence = cursor.getInt(cursor.getColumnIndex("appsequence"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public void setData(String appId, String appName, int appSequence) {
        this.appId = appId;
        this.appName = appName;
        this.appSequence = appSequence;
    }

    public String appId;
    public String appName;
    public int appSequence;
}
