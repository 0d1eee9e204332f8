/*
 * Opens the app-level database named by SqliteDBName.DATABASE_APP_NAME through Android's
 * SQLiteOpenHelper. The framework opens the file lazily, when a readable or writable database is
 * first requested. It calls onCreate only when the file is new, and compares the stored version
 * with VERSION to decide whether onUpgrade runs.
 */
package com.huawei.syvato.sdk.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.syvato.sdk.android.common.FilesINodeFields;
import com.huawei.syvato.sdk.android.common.SqliteDBName;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 *
 * ShareDrive数据库处理帮助类<br>
 */
@NBSInstrumented
public class SyvatoDBOpenHelper extends SQLiteOpenHelper {


    /**
     * 数据库名字
     */
    public static final String DATABASE_NAME = SqliteDBName.DATABASE_APP_NAME;
    /**
     * 数据库版本
     */
    private final static int VERSION = 1;

    /**
     * IF NOT EXISTS makes this harmless when the table is already there. SQLite gives types such
     * as bigint(20) integer affinity and ignores the size in brackets.
     */
    private final static String sql4CreateTable = "CREATE TABLE IF NOT EXISTS files_inode ("
            + FilesINodeFields.ID + " bigint(20) NOT NULL,"
            + FilesINodeFields.USERID + " bigint(20) NOT NULL,"
            + FilesINodeFields.PARENTID + " bigint(20) NOT NULL,"
            + FilesINodeFields.TYPE + " tinyint(4) NOT NULL,"
            + FilesINodeFields.STATUS + " tinyint(4) NOT NULL,"
            + FilesINodeFields.NAME + " varchar(255) NOT NULL,"
            + FilesINodeFields.SIZE + " bigint(20) NOT NULL,"
            + FilesINodeFields.SHA1 + " varchar(64) default NULL,"
            + FilesINodeFields.OBJECT_ID + " varchar(32) default NULL,"
            + FilesINodeFields.CREATED_AT + " datetime default NULL,"
            + FilesINodeFields.MODIFIED_AT + " datetime default NULL,"
            + FilesINodeFields.CONTENT_CREATED_AT + " datetime default NULL,"
            + FilesINodeFields.CONTENT_MODIFIED_AT + " datetime default NULL,"
            + FilesINodeFields.SYNC_VERSION + " bigint(32) NOT NULL)";

    public SyvatoDBOpenHelper(Context context) {
        // A null cursor factory selects the default cursor.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NBSSQLiteInstrumentation.execSQL(db,sql4CreateTable);
    }

    /**
     * This is empty, so raising VERSION updates the stored version number but migrates no schema
     * or data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
