/*
 * Declares the cache table named appcontent, adding no typed columns of its own.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;

public final class AppContentColumns implements BaseColumns {
    public static final SqliteTable table = new CacheTable("appcontent");
}
