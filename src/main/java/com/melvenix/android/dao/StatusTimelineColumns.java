/*
 * Builds the status_timeline cache table definition once, in a static initializer, adding a single
 * INTEGER column named send_status, and publishes it as TABLE.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;

/**
 * 动态数据表定义
 *
 */
public final class StatusTimelineColumns implements BaseColumns {
	  public static final SqliteTable TABLE;

	  static {
	        SqliteTable table = new CacheTable("status_timeline");
	        table.addTypedColumn("send_status", Column.DataType.INTEGER);
	        TABLE = table;
	  }
}
