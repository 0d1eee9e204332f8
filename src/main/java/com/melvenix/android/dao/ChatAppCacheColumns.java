/*
 * Declares the column layout of the ChatAppCacheItem cache table in a static block, so the table
 * definition is built once, when the class is first used.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;

public final class ChatAppCacheColumns implements BaseColumns {
	public static final SqliteTable table;

	static {
		// The columns listed here are added to the CacheTable, and every stored field is TEXT
		// except groupType and groupRange.
		table = new CacheTable("ChatAppCacheItem");
		table.addColumn("eid", Column.DataType.TEXT);
		table.addColumn("groupId", Column.DataType.TEXT);
		table.addColumn("groupType", Column.DataType.INTEGER);
		table.addColumn("groupRange", Column.DataType.INTEGER);
		table.addColumn("version", Column.DataType.TEXT);
		table.addColumn("appList", Column.DataType.TEXT);
	}
}
