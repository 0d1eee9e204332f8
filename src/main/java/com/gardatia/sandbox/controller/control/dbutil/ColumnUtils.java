/*
 * Checks whether a table has a named column by querying the table and searching the cursor's
 * column names.
 */
package com.gardatia.sandbox.controller.control.dbutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.IOUtils;
import com.gardatia.sandbox.controller.control.filetype.LogUtils;

import java.util.Arrays;

@NBSInstrumented
public class ColumnUtils
{
    /**
     * 判断表中是否有某一列
     */
    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result = false;
        Cursor cursor = null;
        try
        {
            // db is typed SQLiteDatabase, so any non-null db takes the instrumented query; a null
            // db fails in the plain call and that failure is caught.
            if (db instanceof SQLiteDatabase)
            {
            	cursor = NBSSQLiteInstrumentation.query(db , tableName , null, null, null, null, null, null);
            }
            else    
            {
            	cursor = db.query(tableName, null, null, null, null, null, null);
            }
            // The column names are known without a row, so an empty table is checked too.
            if (null != cursor)
            {
                if (Arrays.asList(cursor.getColumnNames()).contains(columnName))
                {
                    result = true;
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure, such as a missing table, is logged and leaves the result false.
            LogUtils.printError(e);
        }
        finally
        {
            // Closes the cursor whether or not the check succeeded.
            IOUtils.closeQuietly(cursor);
        }
        
        return result;
    }
    
}
