/*
 * Publishes the networks cache table definition as TABLE, with no columns added to it here.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;

public final class NetworkColumns implements BaseColumns {
    
	public static final SqliteTable TABLE = new CacheTable(
            "networks");
}
