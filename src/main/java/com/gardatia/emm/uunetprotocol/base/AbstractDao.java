package com.gardatia.emm.uunetprotocol.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardatia.emm.uunetprotocol.dao.DaoConfig;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the table DAOs: loads, inserts and updates entities of type T keyed by K, caching
 * loaded entities in the config's identity scope. Subclasses bind and read the columns.
 */
public abstract class AbstractDao<T, K> {

    protected final DaoConfig config;

    protected final SQLiteDatabase db;

    private final IdentityFixScope<T> identityScope;

    private int references;

    private SQLiteStatement insertStatement;

    @SuppressWarnings("unchecked")
    public AbstractDao(DaoConfig config) {
        this.config = config;
        this.db = config.db;
        this.identityScope = (IdentityFixScope<T>) config.identityScope;
    }

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K getKey(T entity);

    protected abstract boolean hasKey(T entity);

    protected abstract K readKey(Cursor cursor, int offset);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    protected abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract T readEntity(Cursor cursor, int offset);

    protected abstract boolean isEntityUpdatable();

    public String getTablename() {
        return config.tablename;
    }

    /** Counts a user of the database; releaseReference ends the use. */
    public synchronized void acquireReference() {
        references++;
    }

    public synchronized void releaseReference() {
        if (references > 0) {
            references--;
        }
    }

    /** The entity with this primary key, or null. */
    public T load(K key) {
        if (key == null) {
            return null;
        }
        if (identityScope != null) {
            T cached = identityScope.get(key);
            if (cached != null) {
                return cached;
            }
        }
        Cursor cursor = db.query(config.tablename, config.allColumns, config.pkProperty.columnName + "=?",
                new String[] {key.toString()}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = readEntity(cursor, 0);
            if (identityScope != null) {
                identityScope.put(key, entity);
            }
            return entity;
        } finally {
            cursor.close();
        }
    }

    /** Every row of the table. */
    public List<T> loadAll() {
        Cursor cursor = db.query(config.tablename, config.allColumns, null, null, null, null, null);
        List<T> list = new ArrayList<T>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Inserts the entity; the row id, or -1 on failure. */
    public long insert(T entity) {
        long rowId;
        synchronized (this) {
            if (insertStatement == null) {
                insertStatement = db.compileStatement(insertSql("INSERT INTO "));
            }
            bindValues(insertStatement, entity);
            rowId = insertStatement.executeInsert();
        }
        if (rowId >= 0) {
            K key = updateKeyAfterInsert(entity, rowId);
            if (identityScope != null && key != null) {
                identityScope.put(key, entity);
            }
        }
        return rowId;
    }

    /** Writes the entity over the row with its key. */
    public void update(T entity) {
        K key = getKey(entity);
        if (key == null) {
            throw new IllegalArgumentException("entity has no key");
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(config.tablename).append(" SET ");
        for (int i = 0; i < config.allColumns.length; i++) {
            if (i > 0) {
                sql.append(',');
            }
            sql.append(config.allColumns[i]).append("=?");
        }
        sql.append(" WHERE ").append(config.pkProperty.columnName).append("=?");
        synchronized (this) {
            SQLiteStatement stmt = db.compileStatement(sql.toString());
            try {
                bindValues(stmt, entity);
                int keyIndex = config.allColumns.length + 1;
                if (key instanceof Long) {
                    stmt.bindLong(keyIndex, (Long) key);
                } else {
                    stmt.bindString(keyIndex, key.toString());
                }
                stmt.executeUpdateDelete();
            } finally {
                stmt.close();
            }
        }
        if (identityScope != null && isEntityUpdatable()) {
            identityScope.put(key, entity);
        }
    }

    /** Deletes the row with this key. */
    public void deleteByKey(K key) {
        db.delete(config.tablename, config.pkProperty.columnName + "=?", new String[] {key.toString()});
        if (identityScope != null) {
            identityScope.remove(key);
        }
    }

    private String insertSql(String verb) {
        StringBuilder sql = new StringBuilder(verb).append(config.tablename).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < config.allColumns.length; i++) {
            if (i > 0) {
                sql.append(',');
                marks.append(',');
            }
            sql.append(config.allColumns[i]);
            marks.append('?');
        }
        return sql.append(") VALUES (").append(marks).append(')').toString();
    }
}
