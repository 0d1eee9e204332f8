// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// builds a SELECT over the set tables and runs it.
package com.tencent.wcdb.database;

import com.tencent.wcdb.Cursor;

import java.util.Map;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setDistinct(boolean distinct) {
        builder.setDistinct(distinct);
    }

    public String getTables() {
        return builder.getTables();
    }

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public void setProjectionMap(Map<String, String> columnMap) {
        builder.setProjectionMap(columnMap);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, Object[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        return query(db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder, null);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, Object[] selectionArgs,
            String groupBy, String having, String sortOrder, String limit) {
        if (getTables() == null) {
            return null;
        }
        String sql = builder.buildQuery(projectionIn, selection, groupBy, having, sortOrder, limit);
        return db.rawQuery(sql, selectionArgs);
    }
}
