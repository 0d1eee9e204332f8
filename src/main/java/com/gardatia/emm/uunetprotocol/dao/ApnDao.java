/*
 * Decides whether an APN key is blocked by counting its matching rows in the content table and
 * combining that count with the list mode in currentType. Any missing file, null key or failing
 * database step yields AbstractQueryDao.DEFAULT_CONTROL instead.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.content.Context;

import com.gardatia.emm.uunetprotocol.base.AbstractQueryDao;
import com.gardatia.emm.uunetprotocol.base.BlockType;

public class ApnDao extends BlackWhiteDao {
    private static final String SQL_COMPILE = "select count(*) from content where key = ? limit 1";

    @Override
    public BlockType getBlockType(Context context, Object arg) {
        synchronized (this) {
            if (destFile == null || arg == null) {
                return AbstractQueryDao.DEFAULT_CONTROL;
            }
            String key = (String) arg;
            try {
                if (!getReadableDatabaseLock(destFile.getAbsolutePath(), SQL_COMPILE)) {
                    return AbstractQueryDao.DEFAULT_CONTROL;
                }
                sqliteDatabase.beginTransaction();
            } catch (Throwable ignored) {
                return AbstractQueryDao.DEFAULT_CONTROL;
            }
            long count;
            try {
                sqlStatement.clearBindings();
                sqlStatement.bindString(1, key);
                count = sqlStatement.simpleQueryForLong();
                sqliteDatabase.setTransactionSuccessful();
            } catch (Throwable e) {
                try {
                    sqliteDatabase.endTransaction();
                } catch (Throwable ignored) {
                }
                return AbstractQueryDao.DEFAULT_CONTROL;
            }
            try {
                sqliteDatabase.endTransaction();
            } catch (Throwable ignored) {
                return AbstractQueryDao.DEFAULT_CONTROL;
            }
            // In black-list mode a listed key (count 1 or more) is Black and an unlisted one is
            // White; in white-list mode only a listed key is White, and any other mode gives
            // Black, so White mode with count 0 gives Black.
            if (currentType == BlockType.Black) {
                return (count == 0 ? BlockType.White : BlockType.Black);
            }
            return (currentType == BlockType.White && count > 0) ? BlockType.White : BlockType.Black;
        }
    }
}
