/*
 * Keeps file inode rows in a SQLite table named "files_inode" and maps them to and from FilesINode
 * objects. Every public operation first calls switchSqliteDatabase for a database handle, then
 * runs one query, insert, update or delete through NBSSQLiteInstrumentation. Which branch runs
 * depends on the runtime type of dbOpenHelper, fixed by the constructor. Reads on the shared
 * database filter by userId, while reads on the per-user database filter by id at most. The
 * per-user handle is cached in sdCardDatabase and stays open across calls until close() is called.
 */
package com.huawei.sharedrive.sdk.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.sharedrive.sdk.android.model.db.FilesINode;
import com.huawei.syvato.sdk.android.db.DatabaseContext;
import com.huawei.syvato.sdk.android.db.ISqliteOperate;
import com.huawei.syvato.sdk.android.db.SyvatoDBOpenHelper;
import com.huawei.syvato.sdk.android.db.SyvatoSdCardDBOpenHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores file inode rows in the "files_inode" table, in one of two places picked at construction:
 * a per-user database opened through DatabaseContext, or the shared app database reached through
 * SyvatoDBOpenHelper.
 */
@NBSInstrumented
public class SqliteService4FilesINodeImpl implements ISqliteOperate<FilesINode> {

    /**
     * Set once in the constructor; its runtime type, not a stored flag, decides which branch each
     * method takes.
     */
    private SQLiteOpenHelper dbOpenHelper;

    /**
     * Per-user database, opened once and reused while it stays open.
     */
    private SQLiteDatabase sdCardDatabase;

    /**
     * Holds the userID given to the constructor; switchSqliteDatabase passes it as the database
     * name, though only the per-user branch reads it.
     */
    private String tempDatabaseName;

    /**
     * 构造
     *
     * @param context context
     */
    public SqliteService4FilesINodeImpl(Context context, String userID, SqlteDBType flag) {
        tempDatabaseName = userID;
        // A null flag makes this enum switch throw NullPointerException; any value other than
        // DB_FROM_SERVER falls through default into DB_FROM_APP and gets the shared helper.
        switch (flag) {
            case DB_FROM_SERVER:
                DatabaseContext dbContext = new DatabaseContext(context);
                // The helper is built on DatabaseContext so that switchSqliteDatabase can later
                // reach the same context through getDatabaseContext and open the file named by
                // userID.
                this.dbOpenHelper = new SyvatoSdCardDBOpenHelper(dbContext, userID);
                break;
            default:
            case DB_FROM_APP:
                this.dbOpenHelper = new SyvatoDBOpenHelper(context);
                break;
        }
    }

    /**
     * 切换数据库
     */
    private SQLiteDatabase switchSqliteDatabase(int flag, String database) {
        // Flag 1 asks for a readable database and flag 2 for a writable one, but only the shared
        // app helper uses it. The per-user branch ignores the flag and opens or creates the file
        // named by database once, then reuses it. If the helper is neither type, or the flag is
        // neither 1 nor 2, this returns null.
        SQLiteDatabase db = null;
        if (dbOpenHelper instanceof SyvatoSdCardDBOpenHelper) {
            // 获得SqliteDatabase对象
            if (sdCardDatabase == null || !sdCardDatabase.isOpen()) {
                // The handle is reopened when it was never opened or has been closed, for example
                // after close(). This path goes through the context's openOrCreateDatabase, not
                // through the helper's getReadableDatabase or getWritableDatabase.
                sdCardDatabase = ((SyvatoSdCardDBOpenHelper) dbOpenHelper).getDatabaseContext().openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
            }
            db = sdCardDatabase;
        } else if (dbOpenHelper instanceof SyvatoDBOpenHelper) {
            // Either handle type works for reads and writes here; the flag only decides which
            // helper call is made.
            switch (flag) {
                case 1:
                    // 获得SqliteDatabase对象
                    db = dbOpenHelper.getReadableDatabase();
                    break;
                case 2:
                    // 获得SqliteDatabase对象
                    db = dbOpenHelper.getWritableDatabase();
                    break;
                default:
                    break;
            }
        }
        return db;
    }

    /**
     * Closes the per-user database, when one was opened.
     */
    public void close() {
        // Clearing the field makes the next switchSqliteDatabase call reopen the file, and makes a
        // second close() do nothing. Handles from the shared helper are not touched.
        if (sdCardDatabase != null) {
            sdCardDatabase.close();
            sdCardDatabase = null;
        }
    }

    @Override
    public void delte(int id, int userId) {
        // Flag 2 asks for a writable handle; the row must match both id and userId, so a matching
        // id under another user is left alone.
        SQLiteDatabase db = switchSqliteDatabase(2, tempDatabaseName);
        String whereClause = "id=? and userId=?";
        String[] whereArgs = {String.valueOf(id), String.valueOf(userId)};
        NBSSQLiteInstrumentation.delete(db, "files_inode", whereClause, whereArgs);
    }

    @Override
    public List<FilesINode> list(int userId) {
        SQLiteDatabase db = null;
        // Flag 1 asks for a readable handle.
        db = switchSqliteDatabase(1, tempDatabaseName);
        Cursor cursor = null;
        // On the shared database only rows for userId come back; on the per-user database every
        // row in the table comes back, whatever userId is passed.
        if (dbOpenHelper instanceof SyvatoDBOpenHelper) {
            String selection = "userId=?";
            String[] selectionArgs = new String[] { String.valueOf(userId) };
            cursor = NBSSQLiteInstrumentation.query(db, "files_inode", null, selection, selectionArgs, null, null, null);

        } else if (dbOpenHelper instanceof SyvatoSdCardDBOpenHelper) {
            cursor = NBSSQLiteInstrumentation.query(db, "files_inode", null, null, null, null, null, null);

        }

        // Stays null only when no cursor was made; a query with no rows gives an empty list.
        List<FilesINode> resultList = null;
        if (cursor != null) {
            resultList = new ArrayList<FilesINode>();
            FilesINode filesINodeRecord = null;
            // A new cursor starts before the first row, so moveToNext visits each row once and
            // stops after the last.
            while (cursor.moveToNext()) {
                filesINodeRecord = new FilesINode();
                // getColumnIndex gives -1 for a column that is not in the table, and reading index
                // -1 throws, so every column named here must exist.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int size = cursor.getInt(cursor.getColumnIndex("size"));
                String sha1 = cursor.getString(cursor.getColumnIndex("sha1"));
                String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
                String createdAt = cursor.getString(cursor.getColumnIndex("createdAt"));
                String modifiedAt = cursor.getString(cursor.getColumnIndex("modifiedAt"));
                String contentCreatedAt = cursor.getString(cursor.getColumnIndex("contentCreatedAt"));
                String contentModifiedAt = cursor.getString(cursor.getColumnIndex("contentModifiedAt"));
                int syncVersion = cursor.getInt(cursor.getColumnIndex("syncVersion"));

                filesINodeRecord.setId(id);
                // userId comes from the argument, not from a column, so on the per-user database
                // every returned record carries the caller's userId.
                filesINodeRecord.setUserId(userId);
                filesINodeRecord.setParentId(parentId);
                filesINodeRecord.setType(type);
                filesINodeRecord.setStatus(status);
                filesINodeRecord.setName(name);
                filesINodeRecord.setSize(size);
                filesINodeRecord.setSha1(sha1);
                filesINodeRecord.setObjectId(objectId);
                filesINodeRecord.setCreatedAt(createdAt);
                filesINodeRecord.setModifiedAt(modifiedAt);
                filesINodeRecord.setContentCreatedAt(contentCreatedAt);
                filesINodeRecord.setContentModifiedAt(contentModifiedAt);
                filesINodeRecord.setSyncVersion(syncVersion);
                resultList.add(filesINodeRecord);
            }
            // The cursor is closed only after all rows are copied into objects; the list holds no
            // reference to it.
            cursor.close();
        }

        return resultList;
    }

    @Override
    public void add(FilesINode record) {
        // The same fourteen columns that list and findById read are written here, so a record
        // added and then read back keeps all its fields.
        SQLiteDatabase db = switchSqliteDatabase(2, tempDatabaseName);

        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("userId", record.getUserId());
        values.put("parentId", record.getParentId());
        values.put("type", record.getType());
        values.put("status", record.getStatus());
        values.put("name", record.getName());
        values.put("size", record.getSize());
        values.put("sha1", record.getSha1());
        values.put("objectId", record.getObjectId());
        values.put("createdAt", record.getCreatedAt());
        values.put("modifiedAt", record.getModifiedAt());
        values.put("contentCreatedAt", record.getContentCreatedAt());
        values.put("contentModifiedAt", record.getContentModifiedAt());
        values.put("syncVersion", record.getSyncVersion());
        // 执行插入操作，返回新行ID号
        NBSSQLiteInstrumentation.insert(db, "files_inode", null, values);

    }

    /**
     * 根据id跟userId并查询
     *
     * @param id id
     * @param userId userId
     * @return FilesINode
     */
    @Override
    public FilesINode findById(Integer id, Integer userId) {
        // On the per-user database only id is matched; userId still ends up on the returned
        // record.
        SQLiteDatabase db = switchSqliteDatabase(1, tempDatabaseName);
        Cursor cursor = null;
        if (dbOpenHelper instanceof SyvatoDBOpenHelper) {
            String selection = "id=? and userId=?";
            String[] selectionArgs = {String.valueOf(id), String.valueOf(userId)};
            cursor = NBSSQLiteInstrumentation.query(db, "files_inode", null, selection, selectionArgs, null, null, null);
        } else if (dbOpenHelper instanceof SyvatoSdCardDBOpenHelper) {
            String selection = "id=?";
            String[] selectionArgs = {String.valueOf(id)};
            cursor = NBSSQLiteInstrumentation.query(db, "files_inode", null, selection, selectionArgs, null, null, null);
        }

        FilesINode filesINodeRecord = null;
        if (cursor != null) {
            // moveToFirst is false when nothing matched, so the method returns null; if several
            // rows match, only the first is read.
            if (cursor.moveToFirst()) {
                filesINodeRecord = new FilesINode();
                int parentId = cursor.getInt(cursor.getColumnIndex("parentId"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int size = cursor.getInt(cursor.getColumnIndex("size"));
                String sha1 = cursor.getString(cursor.getColumnIndex("sha1"));
                String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
                String createdAt = cursor.getString(cursor.getColumnIndex("createdAt"));
                String modifiedAt = cursor.getString(cursor.getColumnIndex("modifiedAt"));
                String contentCreatedAt = cursor.getString(cursor.getColumnIndex("contentCreatedAt"));
                String contentModifiedAt = cursor.getString(cursor.getColumnIndex("contentModifiedAt"));
                int syncVersion = cursor.getInt(cursor.getColumnIndex("syncVersion"));

                // id and userId are set from the arguments rather than read from the cursor.
                filesINodeRecord.setId(id);
                filesINodeRecord.setUserId(userId);
                filesINodeRecord.setParentId(parentId);
                filesINodeRecord.setType(type);
                filesINodeRecord.setStatus(status);
                filesINodeRecord.setName(name);
                filesINodeRecord.setSize(size);
                filesINodeRecord.setSha1(sha1);
                filesINodeRecord.setObjectId(objectId);
                filesINodeRecord.setCreatedAt(createdAt);
                filesINodeRecord.setModifiedAt(modifiedAt);
                filesINodeRecord.setContentCreatedAt(contentCreatedAt);
                filesINodeRecord.setContentModifiedAt(contentModifiedAt);
                filesINodeRecord.setSyncVersion(syncVersion);
            }
            cursor.close();
        }
        return filesINodeRecord;
    }

    @Override
    public void update(FilesINode record) {
        // Updates run on the same writable handle as add and the deletes.
        SQLiteDatabase db = switchSqliteDatabase(2, tempDatabaseName);

        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("userId", record.getUserId());
        values.put("parentId", record.getParentId());
        values.put("type", record.getType());
        values.put("status", record.getStatus());
        values.put("name", record.getName());
        values.put("size", record.getSize());
        values.put("sha1", record.getSha1());
        values.put("objectId", record.getObjectId());
        values.put("createdAt", record.getCreatedAt());
        values.put("modifiedAt", record.getModifiedAt());
        values.put("contentCreatedAt", record.getContentCreatedAt());
        values.put("contentModifiedAt", record.getContentModifiedAt());
        values.put("syncVersion", record.getSyncVersion());

        // Rows are found by the record's own id and userId, and the same two values are written
        // back, so this method cannot move a row to another id or user. If no row matches, nothing
        // is changed and no row is inserted.
        String whereClause = "id=? and userId=?";
        String[] whereArgs = {String.valueOf(record.getId()), String.valueOf(record.getUserId())};
        NBSSQLiteInstrumentation.update(db, "files_inode", values, whereClause, whereArgs);

    }

    @Override
    public void delte(int userId) {
        // Removes every row for userId in one statement. With userId 7, the bound argument is "7".
        SQLiteDatabase db = switchSqliteDatabase(2, tempDatabaseName);
        String whereClause = "userId=?";
        String[] whereArgs = {String.valueOf(userId)};
        NBSSQLiteInstrumentation.delete(db, "files_inode", whereClause, whereArgs);
    }
}
