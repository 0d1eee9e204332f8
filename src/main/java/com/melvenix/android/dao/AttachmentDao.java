/*
 * Data access for the attachments table, with every row scoped by the inherited network and
 * category. deleteAttachments clears all rows in that scope directly under DatabaseManager.lock.
 * updateRealName changes one attachment's realName through updateRows, which supplies the
 * transaction. AttachmentColumns holds the table and column names used in those where clauses and
 * declares the typed columns.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.Attachment;
import com.tencent.wcdb.database.SQLiteDatabase;

public class AttachmentDao extends AbstractDao2<Attachment> {
    public AttachmentDao(String category) {
        super(category);
    }

    /**
     * Returns how many rows were removed; rows for other networks or categories are kept.
     */
    public int deleteAttachments() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete(AttachmentColumns.TABLE_NAME,
                    AttachmentColumns.NETWORK + "=? AND " + AttachmentColumns.CATEGORY + "=?",
                    new String[]{network, category});
        }
    }

    /**
     * Matches on network, category and id, so an attId stored under another category is left
     * unchanged. When nothing matches, zero rows are updated and no error is raised.
     */
    public void updateRealName(String attId, String realName) {
        ContentValues cv = new ContentValues();
        cv.put(AttachmentColumns.REAL_NAME, realName);
        updateRows(AttachmentColumns.TABLE_NAME, cv,
                AttachmentColumns.NETWORK + "=? AND " + AttachmentColumns.CATEGORY + "=? AND id=?",
                new String[]{network, category, attId});
    }

    public static final class AttachmentColumns implements BaseColumns {
        public static final String TABLE_NAME = "attachments";
        public static final SqliteTable table;
        public static final String NETWORK = "network";
        public static final String CATEGORY = "category";
        public static final String TIMELINE_ID = "timelineId";
        public static final String REAL_NAME = "realName";
        public static final String COMEFROM = "comeFrom";
        public static final String DOWNLOAD_TIME = "downloadTime";

        static {
            // Registers the four text columns on the attachments cache table when the class first
            // loads.
            table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(AttachmentColumns.TIMELINE_ID, Column.DataType.TEXT);
            table.addTypedColumn(AttachmentColumns.REAL_NAME, Column.DataType.TEXT);
            table.addTypedColumn(AttachmentColumns.COMEFROM, Column.DataType.TEXT);
            table.addTypedColumn(AttachmentColumns.DOWNLOAD_TIME, Column.DataType.TEXT);
        }
    }
}
