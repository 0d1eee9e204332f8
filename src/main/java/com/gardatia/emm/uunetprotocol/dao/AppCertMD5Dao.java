/*
 * Maps AppCertMD5Entity objects to rows of the app_cert_md5 table, which holds an integer primary
 * key and one text md5 column. The AbstractDao base drives the callbacks here: bindValues fills
 * the reused insert statement, updateKeyAfterInsert stores the generated row id, and readKey and
 * the readEntity methods rebuild entities from cursor columns starting at a given offset.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.entity.AppCertMD5Entity;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

@NBSInstrumented
public class AppCertMD5Dao extends AbstractDao<AppCertMD5Entity, Long> {

    public static final String TABLENAME = "app_cert_md5";

    /**
     * Ordinals 0 and 1 match the column order of the table and the offsets read in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MD5 = new Property(1, String.class, "MD5", false, "md5");
    }

    public AppCertMD5Dao(SQLiteDatabase db) {
        super(new DaoConfig(db, AppCertMD5Dao.class, new IdentityFixScope(1)));
    }

    static void createAppCertMD5Table(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on a database that already has the table without failing.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT)",
                TABLENAME, Properties.Id.columnName, Properties.MD5.columnName);
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppCertMD5Entity entity) {
        // The statement is reused across rows, so old bindings are cleared first; a null field
        // then stays unbound and is stored as NULL, which for the integer primary key lets SQLite
        // assign the next row id.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String md5 = entity.md5;
        if (md5 != null) {
            stmt.bindString(2, md5);
        }
    }

    @Override
    protected Long getKey(AppCertMD5Entity entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(AppCertMD5Entity entity) {
        return entity != null && entity.id != null;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(AppCertMD5Entity entity, long rowId) {
        // Writes the generated row id back so the entity carries its key after the insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected void readEntity(Cursor cursor, AppCertMD5Entity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.md5 = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected AppCertMD5Entity readEntity(Cursor cursor, int offset) {
        AppCertMD5Entity entity = new AppCertMD5Entity(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        return entity;
    }

    @Override
    protected boolean isEntityUpdatable() {
        return true;
    }
}
