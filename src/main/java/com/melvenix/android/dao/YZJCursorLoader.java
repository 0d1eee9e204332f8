package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import android.content.CursorLoader;

/**
 * CursorLoader over the app's providers that survives a query failure (an upgrade in progress,
 * a missing table): it then delivers no cursor instead of crashing the loader thread.
 */
public class YZJCursorLoader extends CursorLoader {

    public YZJCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        try {
            return super.loadInBackground();
        } catch (RuntimeException e) {
            if (isLoadInBackgroundCanceled()) {
                throw e;
            }
            return null;
        }
    }
}
