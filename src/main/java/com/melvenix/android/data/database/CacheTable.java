/*
 * Declares a table with TEXT columns id, network, category and json, placed after the inherited
 * _id primary key.
 */
package com.melvenix.android.data.database;

public class CacheTable extends SqliteTable {
	public CacheTable(String tableName){
		super(tableName);
		
		addTypedColumn("id", Column.DataType.TEXT);
		addTypedColumn("network",Column.DataType.TEXT);
		addTypedColumn("category", Column.DataType.TEXT);
		addTypedColumn("json", Column.DataType.TEXT);
	}
	
}
