package com.huawei.sharedrive.sdk.android.db;

/**
 * Which database SqliteService4FilesINodeImpl opens: the one downloaded from the server (on the SD
 * card) or the app's own.
 */
public enum SqlteDBType {
    DB_FROM_SERVER,
    DB_FROM_APP
}
