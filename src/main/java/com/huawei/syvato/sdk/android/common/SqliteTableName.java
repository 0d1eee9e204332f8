/*
 * Holds the table name files_inode, which both helpers also write literally in their CREATE TABLE
 * statements.
 */
package com.huawei.syvato.sdk.android.common;

public final class SqliteTableName {
    /** 节点表名称 */
    public static final String TABLE_NANME_4_CHANGE_METADATA = "files_inode";
}
