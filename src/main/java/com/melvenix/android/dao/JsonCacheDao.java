package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of objects as Gson json in the shared "json_cache" table, one kind per subclass,
 * scoped by network and category. Rows keep their insertion order.
 */
public abstract class JsonCacheDao<T> extends AbstractDao2<T> {

    public static final class JsonCacheColumns implements BaseColumns {
        public static final String TABLE_NAME = "json_cache";
        public static final SqliteTable TABLE = new CacheTable(TABLE_NAME);
    }

    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private final String scope;

    protected JsonCacheDao(String kind, String category, Class<T> type) {
        super(category == null ? "" : category);
        this.type = type;
        this.scope = kind + ":" + this.category;
        if (network == null) {
            network = "";
        }
    }

    /** The key a row is found and replaced by; null keeps every copy. */
    protected abstract String idOf(T item);

    public void bulkInsert(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<ContentValues> rows = new ArrayList<ContentValues>();
        for (T item : items) {
            if (item == null) {
                continue;
            }
            String id = idOf(item);
            if (id != null) {
                deleteById(id);
            }
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("network", network);
            values.put("category", scope);
            values.put("json", GSON.toJson(item));
            rows.add(values);
        }
        if (!rows.isEmpty()) {
            insertAll(JsonCacheColumns.TABLE_NAME, rows.toArray(new ContentValues[rows.size()]));
        }
    }

    public void bulkInsert(T item) {
        List<T> one = new ArrayList<T>(1);
        one.add(item);
        bulkInsert(one);
    }

    public ArrayList<T> queryAll() {
        return queryWhere("network=? AND category=?", new String[]{network, scope});
    }

    public T query(String id) {
        if (id == null) {
            return null;
        }
        ArrayList<T> list = queryWhere("network=? AND category=? AND id=?", new String[]{network, scope, id});
        return list.isEmpty() ? null : list.get(0);
    }

    public int deleteById(String id) {
        if (id == null) {
            return 0;
        }
        return deleteRows(JsonCacheColumns.TABLE_NAME, "network=? AND category=? AND id=?", new String[]{network, scope, id});
    }

    public int deleteAll() {
        return deleteRows(JsonCacheColumns.TABLE_NAME, "network=? AND category=?", new String[]{network, scope});
    }

    private ArrayList<T> queryWhere(String selection, String[] args) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = queryRows(JsonCacheColumns.TABLE_NAME, null, selection, args, "_id ASC");
            while (cursor != null && cursor.moveToNext()) {
                try {
                    T item = GSON.fromJson(cursor.getString(cursor.getColumnIndex("json")), type);
                    if (item != null) {
                        list.add(item);
                    }
                } catch (RuntimeException ignored) {
                    // a row of an older format is skipped
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
