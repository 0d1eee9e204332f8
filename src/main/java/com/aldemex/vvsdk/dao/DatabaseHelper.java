/*
 * ORMLite open helper for the VVSDK.db SQLite file, which holds a single UserPO table. It creates
 * the table on first open, and when the version rises it drops and recreates the table, so stored
 * users are lost on upgrade. SQL errors in either step are logged and swallowed.
 */
package com.aldemex.vvsdk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String TAG = "DatabaseHelper";
    /**
     * Raising this value makes the next open call onUpgrade, which wipes the user table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "VVSDK.db";

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTableIfNotExists(connectionSource, UserPO.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                          int newVersion)
    {
        try
        {
            // The true flag ignores errors, so a missing table does not stop the recreate.
            TableUtils.dropTable(connectionSource, UserPO.class, true);
            TableUtils.createTableIfNotExists(connectionSource, UserPO.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }
}
