/*
 * Base for lookup DAOs that read a black or white list from a separate SQLite file, leaving
 * getBlockType to the subclass. getReadableDatabaseLock opens the file once, reads the list mode
 * from the info table into currentType and compiles the subclass's SQL. Later calls reuse the open
 * database and compiled statement kept in the inherited fields.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractQueryDao;
import com.gardatia.emm.uunetprotocol.base.BlockType;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.UUSandboxLog;

@NBSInstrumented
public abstract class BlackWhiteDao extends AbstractQueryDao {
    private static final String TAG= "BlackWhiteDao";
    /**
     * Set from the bw column of the info table; until a database opens successfully it has no
     * value.
     */
    protected BlockType currentType;

    /**
     * Returns true only when both the database and the statement are set. Once a database is open,
     * later calls skip all of this, and the sql argument is then ignored.
     */
    protected boolean getReadableDatabaseLock(String path, String sql){
        if(sqliteDatabase == null){
            Cursor cursor = null;
            try{
                sqliteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE, null);
                String[] columns = { "bw", "count" };
                if(!(sqliteDatabase instanceof SQLiteDatabase)){
                    cursor = sqliteDatabase.query("info", columns, null, null, null, null, "bw limit 1");
                }else{
                    cursor = NBSSQLiteInstrumentation.query(sqliteDatabase, "info", columns, null, null, null, null, "bw limit 1");
                }
                // An empty info table makes moveToFirst fail and getInt throw, which the catch
                // turns into a closed database and a false result.
                cursor.moveToFirst();
                currentType = BlockType.valueOf(cursor.getInt(0));
                UUSandboxLog.d(TAG, "db size" + cursor.getLong(1));
                sqlStatement = sqliteDatabase.compileStatement(sql);
            }catch(Throwable throwable){
                // On any failure both handles are closed and set to null, so the next call tries
                // to open the file again.
                IOUtils.closeQuietly(sqlStatement);
                sqlStatement = null;
                IOUtils.closeQuietly(sqliteDatabase);
                sqliteDatabase = null;
            }finally{
                // The cursor is closed in every case; only the database and statement stay open.
                IOUtils.closeQuietly(cursor);
            }
        }
        return sqliteDatabase == null || sqlStatement == null?false:true;
    }

    @Override
    public abstract BlockType getBlockType(Context context, Object object);
}
