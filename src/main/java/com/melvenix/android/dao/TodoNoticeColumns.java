package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;

public final class TodoNoticeColumns implements BaseColumns {
	/* todo提醒 */
	public static final SqliteTable TABLE;

	static {
		SqliteTable table = new CacheTable("TodoNoticeCacheItem");
		// content is required, so an insert without it fails the NOT NULL constraint.
		table.addColumnDefault("content", Column.DataType.TEXT, "NOT NULL");
		table.addTypedColumn(TodoNoticeColumns.TododsourceId, Column.DataType.TEXT);
		// 是否已读
		table.addColumnDefault(TodoNoticeColumns.read, Column.DataType.INTEGER,
				"NOT NULL DEFAULT 0");
		// 是否已处理
		table.addColumnDefault(TodoNoticeColumns.deal, Column.DataType.INTEGER,
				"NOT NULL DEFAULT 0");
		// 是否转移到垃圾筒
		table.addColumnDefault(TodoNoticeColumns.deletestatus,
				Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
		// The read, deal and deletestatus columns above are NOT NULL DEFAULT 0, so a row inserted
		// without them reads 0 in each.
		table.addTypedColumn("title", Column.DataType.TEXT);
		table.addTypedColumn("headimg", Column.DataType.TEXT);
		table.addTypedColumn("appid", Column.DataType.TEXT);
		// 添加时间
		table.addTypedColumn("createdate", Column.DataType.TEXT);
		table.addTypedColumn("url", Column.DataType.TEXT);
		// sign also defaults to 0 and may not be NULL.
		table.addColumnDefault(TodoNoticeColumns.sign,
				Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
		TABLE = table;
	}

	public static final String TododsourceId = "todosourceid";// 来源

	/**
	 * These constants name the INTEGER columns defined above, so each value must stay equal to the
	 * column name it was added under.
	 */
	public static final String read = "read";
	public static final String deal = "deal";

	public static final String deletestatus = "deletestatus";// 转移状态

	public static final String sign = "sign";

}
