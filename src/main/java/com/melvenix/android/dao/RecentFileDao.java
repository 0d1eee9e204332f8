package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent file lists of the file pages ("recent_file" table), one list per file type, for the
 * current network and the category this dao was made for. Each row keeps one file as json.
 */
public class RecentFileDao extends AbstractDao2<KdFileInfo> {

    public static final class RecentFileColumns implements BaseColumns {
        public static final String TABLE_NAME = "recent_file";
        public static final String FILE_TYPE = "file_type";
        public static final String SEQ = "seq";

        public static final SqliteTable TABLE;

        static {
            SqliteTable table = new CacheTable(TABLE_NAME);
            table.addTypedColumn(FILE_TYPE, Column.DataType.TEXT);
            table.addTypedColumn(SEQ, Column.DataType.INTEGER);
            TABLE = table;
        }
    }

    public RecentFileDao(String category) {
        super(category == null ? "" : category);
    }

    private static String typeOf(String type) {
        return type == null ? "" : type;
    }

    /** Replaces the stored list of this type with files, keeping their order. */
    public void saveRecent(List<KdFileInfo> files, String type) {
        String fileType = typeOf(type);
        deleteRows(RecentFileColumns.TABLE_NAME, "network=? AND category=? AND " + RecentFileColumns.FILE_TYPE + "=?",
                new String[]{network, category, fileType});
        if (files == null || files.isEmpty()) {
            return;
        }
        ContentValues[] rows = new ContentValues[files.size()];
        for (int i = 0; i < files.size(); i++) {
            KdFileInfo file = files.get(i);
            ContentValues values = new ContentValues();
            values.put("id", file.getFileId());
            values.put("network", network);
            values.put("category", category);
            values.put("json", file.toJson());
            values.put(RecentFileColumns.FILE_TYPE, fileType);
            values.put(RecentFileColumns.SEQ, i);
            rows[i] = values;
        }
        insertAll(RecentFileColumns.TABLE_NAME, rows);
    }

    /** The stored list of this type in its saved order; empty when nothing is stored. */
    public List<KdFileInfo> queryByType(String type) {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        com.tencent.wcdb.Cursor cursor = null;
        try {
            cursor = queryRows(RecentFileColumns.TABLE_NAME, null,
                    "network=? AND category=? AND " + RecentFileColumns.FILE_TYPE + "=?",
                    new String[]{network, category, typeOf(type)}, RecentFileColumns.SEQ + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("json"));
                if (json != null) {
                    list.add(new KdFileInfo(json));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Forgets every stored list of this category. */
    public int deleteAll() {
        return deleteRows(RecentFileColumns.TABLE_NAME, "network=? AND category=?", new String[]{network, category});
    }
}
