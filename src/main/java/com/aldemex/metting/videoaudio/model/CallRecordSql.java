/*
 * Opens a local SQLite file named call_record.db at schema version 1 and creates a single
 * callRecord table the first time the database is created. Each row holds a group id as text and a
 * conference id and a status as integers, keyed by an auto-numbered id. The create statement is
 * run through an instrumentation helper for any non-null database. Upgrades are left empty.
 */
package com.aldemex.metting.videoaudio.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import app.util2.Logger;

@NBSInstrumented
public class CallRecordSql extends SQLiteOpenHelper {

    /**
     * The only public constructor fixes the file name, the default cursor factory and the version,
     * so callers supply just a context.
     */
    public CallRecordSql(Context context) {
        this(context, "call_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("CallRecordSql", "onCreate");
        String sql = "create table callRecord (" +
                "id integer primary key autoincrement," +
                "groupId text, " +
                "confId integer, " +
                "stats integer )";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
    }

    /**
     * The body is empty, so raising the version in the public constructor would leave the existing
     * table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private CallRecordSql(Context context, String name,
                          SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        Logger.debug("CallRecordSql", "New CustomSQLiteOpenHelper");
    }
}
