/*
 * Reads and deletes cached attachment records in the "documents" table of melvenix.db.
 * AttachmentColumns declares that table as a CacheTable with a TEXT downloadTime column.
 * DatabaseManager creates, upgrades and empties the table through AttachmentColumns.table.
 * queryAll reads through queryRows from AbstractDao2, while deleteById writes directly through
 * DatabaseManager's helper under its lock.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.Attachment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AttachmentDao2 extends AbstractDao2<Attachment> {

    /**
     * Schema holder read by DatabaseManager's createTables, upgradeTables and dropTables. Its
     * static block runs once, when the class is first loaded.
     */
    public static final class AttachmentColumns implements BaseColumns {
        public static final SqliteTable table;

        static {
            SqliteTable sqliteTable = new CacheTable("documents");
            sqliteTable.addTypedColumn("downloadTime", Column.DataType.TEXT);
            table = sqliteTable;
        }
    }

    public AttachmentDao2(String mGroupId) {
        super(mGroupId);
    }

    /**
     * Returns the number of deleted rows, 0 when no row has this id. Holds DatabaseManager.lock
     * and always uses melvenix.db, regardless of the group id passed to the constructor.
     */
    public int deleteById(String id) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase database = DatabaseManager.getHelper().getWritableDatabase();
            String whereClause = "id=?";
            String[] whereArgs = new String[] { id };
            // The cast through Object lets the compiler accept the instanceof test. A framework
            // SQLiteDatabase goes through NBSSQLiteInstrumentation; the WCDB database calls delete
            // itself.
            return !((Object) database instanceof android.database.sqlite.SQLiteDatabase) ? database.delete("documents", whereClause, whereArgs)
                : NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) database, "documents", whereClause, whereArgs);
        }
    }

    public List<Attachment> queryAll() {
        List<Attachment> list = new ArrayList<>();
        // Newest downloadTime comes first. Because the column is TEXT, the sort follows string
        // order.
        Cursor cursor = queryRows("documents", null, null, null, "downloadTime DESC");
        if (cursor != null) {
            int count = cursor.getCount();
            // A null cursor or zero rows both yield an empty list, never null.
            if (count > 0)
                while (cursor.moveToNext())
                    list.add(Attachment.fromDocumentCursor(cursor));
            cursor.close();
        }
        return list;
    }
}
