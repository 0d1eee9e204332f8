package com.huawei.syvato.sdk.android.common;

/**
 * 
 * 数据库名称
 */
public final class SqliteDBName {
	/** 数据文件名 */
	public static final String DATABASE_NAME_4_CHANGE_METADATA = "SyvaTo"
			+ "_change_metadata.db";

	/** app数据文件名 */
	public static final String DATABASE_APP_NAME = "syvato"
            + "_change_metadata_db.db";
}
