/*
 * Opens a files_inode database whose file name the caller supplies, with the same
 * create-and-upgrade flow as the app helper. The DatabaseContext passed in is handed to
 * SQLiteOpenHelper as the Context, so where the file is stored depends on how that context
 * resolves database paths.
 */
package com.huawei.syvato.sdk.android.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.syvato.sdk.android.common.FilesINodeFields;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

/**
 *
 * SD卡上的ShareDrive数据库处理帮助类<br>
 *
 */
@NBSInstrumented
public class SyvatoSdCardDBOpenHelper extends SQLiteOpenHelper {
    /**
     * This is not final, but it is read only when the constructor passes it to super, so changing
     * it later does not affect helpers that already exist.
     */
    private static int DATABASE_VERSION = 1;

    /**
     * The same object given to the constructor, kept so callers can reach it through the getter.
     */
    private DatabaseContext databaseContext;

    public DatabaseContext getDatabaseContext() {
        return this.databaseContext;
    }

    /**
     * The same columns as the app helper's table, minus userId.
     */
    private final static String sql4CreateTable = "CREATE TABLE IF NOT EXISTS files_inode ("
            + FilesINodeFields.ID + " bigint(20) NOT NULL,"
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


    @Override
    public void onCreate(SQLiteDatabase db) {
        NBSSQLiteInstrumentation.execSQL(db,sql4CreateTable);
    }

    public SyvatoSdCardDBOpenHelper(DatabaseContext context,
                                        String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        this.databaseContext = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
