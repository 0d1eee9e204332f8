/*
 * Decides whether a file path may be shared by looking it up in the content table of a database
 * that BlackWhiteDao manages (destFile, sqliteDatabase, currentType). getBlockType takes a read
 * lock via getReadableDatabaseLock, loads column 0 of every row through getContent, and returns
 * White only when the mode is White and the lowercased path is listed. Other outcomes give Black,
 * or DEFAULT_CONTROL if anything throws inside the try block.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 分享名单数据库管理
 */
@NBSInstrumented
public class ShareListDao extends BlackWhiteDao {

    /**
     * Reads every row; only the first column is used.
     */
    private static final String SQL_ALL_CONTENT_COMPILE = "select * from content";

    @Override
    public BlockType getBlockType(Context context, Object lstFilteredMessages) {
        // Locking on the DAO stops two checks from using the shared database and lock at the same
        // time.
        synchronized (this) {
            if (destFile == null || lstFilteredMessages == null) {
                return BlockType.Black;
            }
            // The cast sits outside the try, so a non-String argument throws ClassCastException
            // out of this method.
            String strFilesPath = (String) lstFilteredMessages;
            try {
                if (!getReadableDatabaseLock(destFile.getAbsolutePath(), SQL_ALL_CONTENT_COMPILE)) {
                    return BlockType.Black;
                }
                List<String> lstContents = getContent();
                if (null == lstContents) {
                    return BlockType.Black;
                }
                boolean isMatch = checkMatch(strFilesPath, lstContents);
                // For example, in White mode with "/sdcard/a.pdf" listed, that path returns White.
                // In Black mode the same match still falls through to Black.
                if (((currentType == BlockType.White) && isMatch)) {
                    return BlockType.White;
                }

            } catch (Throwable e) {
                // Any Throwable from the lock, the query or the match gives DEFAULT_CONTROL
                // instead of Black.
                return AbstractQueryDao.DEFAULT_CONTROL;
            }

            return BlockType.Black;
        }
    }

    /**
     * Never returns null; a missing file gives an empty list.
     */
    private List<String> getContent() {
        List<String> lstResult = new ArrayList<>();

        if (destFile == null) {
            return lstResult;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = this.sqliteDatabase;
            String sql = SQL_ALL_CONTENT_COMPILE;
            if (!(sqliteDatabase instanceof SQLiteDatabase)) {
                cursor = sqliteDatabase.rawQuery(sql, null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery(sqliteDatabase, sql, null);
            }
            // A failure partway through keeps the rows already read, and the finally block still
            // closes the cursor.
            while (cursor.moveToNext()) {
                lstResult.add(cursor.getString(0));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return lstResult;
    }

    private boolean checkMatch(String path, List<String> lstPaths) {
        // "/SDCard/A.PDF" becomes "/sdcard/a.pdf". Stored entries are compared as stored, by
        // whole-string equality with no prefix matching.
        path = path.toLowerCase();
        if(lstPaths.contains(path)){
            return true;
        }

        return false;
    }
}
