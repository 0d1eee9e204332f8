/*
 * Serializable base type with two database hooks, reading from a Cursor and filling ContentValues;
 * both do nothing unless a subclass overrides them.
 */
package com.huawei.sharedrive.sdk.android.modelV2.response;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class BaseNode implements Serializable {

    private static final long serialVersionUID = 2555985888894644056L;

    public void fromCursor(Cursor cursor) {
        // ignore
    }

    public void fillContentValues(ContentValues values) {
        // ignore
    }
}
