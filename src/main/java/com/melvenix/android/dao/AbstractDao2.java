/*
 * Base class for data access objects that run reads and writes on the database from
 * DatabaseManager's helper. Each call takes DatabaseManager.lock, so calls from different threads
 * run one at a time. Each write opens its own transaction and marks it successful only after the
 * statement returns. The transaction is always ended in a finally block, so a thrown error rolls
 * the work back. Subclasses pass in the category, and the network is read from the login session
 * at construction; AttachmentDao uses both to scope its rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.config.LoginSession;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteQueryBuilder;

import java.util.List;

public abstract class AbstractDao2<T> {
    /**
     * Read once from LoginSession in the constructor, so a DAO keeps that value unless a subclass
     * reassigns it.
     */
    protected String network;
    protected String category;

    public AbstractDao2(String category) {
        this.network = LoginSession.getUserDomain();
        this.category = category;
    }


    /** Saves the rows of the list; a DAO whose rows are saved as a list overrides it. */
    public void upsertAll(List<T> list) {
    }

    /** The row with the id, or null; a DAO whose rows are found by id overrides it. */
    public T findById(String id) {
        return null;
    }

    /**
     * Inserts every row in one transaction and skips rows that conflict with existing ones. The
     * result is values.length whenever the batch commits, so skipped rows still count: three rows
     * with one conflict return 3. Any exception is rethrown as an SQLException naming the table,
     * and the batch rolls back.
     */
    public int insertAll(final String tableName,
                         final ContentValues[] values) {
        synchronized (DatabaseManager.lock) {
            int ret = 0;
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues row : values) {
                    db.insertWithOnConflict(tableName, BaseColumns._ID, row, SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
                ret = values.length;
            } catch (Exception e) {
                throw new SQLException("Failed to insert row into "
                        + tableName);
            } finally {
                try {
                    // Errors from ending the transaction are swallowed so they cannot replace the
                    // return value or an exception already thrown.
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            return ret;
        }
    }

    /**
     * Returns the number of rows deleted; an exception propagates after the transaction ends
     * unmarked, so nothing is removed.
     */
    public int deleteRows(final String tableName,
                          final String whereClause, final String[] whereArgs) {
        synchronized (DatabaseManager.lock) {
            int ret = 0;
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                ret = db.delete(tableName, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            return ret;
        }
    }

    /**
     * Exceptions from the insert are caught, which leaves rowId at 0, or at -1 when insert itself
     * reports failure. The check after the transaction turns both cases into an SQLException.
     */
    public long insertRow(final String tableName,
                          final ContentValues initialValues) throws SQLException {
        synchronized (DatabaseManager.lock) {
            long rowId = 0;
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                rowId = db.insert(tableName, null, initialValues);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            if (rowId <= 0) {
                throw new SQLException("Failed to insert row into " + tableName);
            }

            return rowId;
        }
    }

    /**
     * The lock covers only issuing the query; the caller reads and closes the returned cursor
     * outside it.
     */
    public Cursor queryRows(String tableName,
                            String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
        synchronized (DatabaseManager.lock) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            return qb.query(DatabaseManager.getHelper()
                            .getReadableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder);
        }
    }

    /**
     * Same as queryRows plus a LIMIT string such as "10", or "20,10" for an offset.
     */
    public Cursor queryRowsWithLimit(String tableName,
                                     String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder, String limit) {
        synchronized (DatabaseManager.lock) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(tableName);
            return qb.query(DatabaseManager.getHelper()
                            .getReadableDatabase(), projection, selection,
                    selectionArgs, null, null, sortOrder, limit);
        }
    }

    /**
     * Returns the number of rows changed, with the same rollback on exception as deleteRows.
     */
    public int updateRows(final String tableName,
                          final ContentValues values, final String whereClause,
                          final String[] whereArgs) {
        synchronized (DatabaseManager.lock) {
            int ret = 0;
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                ret = db.update(tableName, values, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            return ret;
        }
    }
}
