/*
 * Maps AppDownloadsEntity objects to rows of the app_downloads table for the AbstractDao base
 * class. The table creator, bindValues and both readEntity methods all use the same column order
 * as the Properties ordinals, so each bind index is the cursor ordinal plus one. The _id column is
 * the key: readKey reads it from a cursor, and updateKeyAfterInsert copies the row id SQLite
 * assigned back into the entity.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.entity.AppDownloadsEntity;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

@NBSInstrumented
public class AppDownloadsDao extends AbstractDao<AppDownloadsEntity, Long> {

    public static final String TABLENAME = "app_downloads";

    public AppDownloadsDao(SQLiteDatabase database) {
        super(new DaoConfig(database, AppDownloadsDao.class, new IdentityFixScope<>(1)));
    }

    /**
     * Each ordinal must equal the column's position in the CREATE statement, because readEntity
     * reads column n at cursor offset + n and bindValues binds it at index n + 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true,
                "_id");
        public final static Property PkgName = new Property(1, Long.class, "PkgName", false,
                "pkgname");
        public final static Property Url = new Property(2, String.class, "Url", false,
                "url");
        public final static Property FilePath = new Property(3, String.class, "FilePath", false,
                "file_path");
        public final static Property Encrypt = new Property(4, String.class, "Encrypt", false,
                "encrypt");
        public final static Property DownloadId = new Property(5, Long.class, "DownloadId", false,
                "download_id");
        public final static Property Status = new Property(6, Integer.class, "Status", false,
                "status");
    }

    /**
     * Creates the underlying database table.
     */
    static void createAppDownloadsTable(SQLiteDatabase db) {
        // The placeholders follow the Properties order. Because _id is INTEGER PRIMARY KEY, SQLite
        // assigns a fresh row id when it is inserted as NULL. IF NOT EXISTS makes a repeated call
        // leave an existing table and its rows untouched.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER)", TABLENAME,
                Properties.Id.columnName,
                Properties.PkgName.columnName,
                Properties.Url.columnName,
                Properties.FilePath.columnName,
                Properties.Encrypt.columnName,
                Properties.DownloadId.columnName,
                Properties.Status.columnName);
        // Both branches run the same SQL; the else branch sends it through the instrumentation
        // wrapper instead of calling execSQL directly.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }


    @Override
    protected boolean isEntityUpdatable() {
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppDownloadsEntity entity) {
        // The statement can be reused across entities, so clearing first makes every null field
        // bind as NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long idL = entity.id;
        if (idL != null) {
            // A null id leaves _id as NULL, so SQLite picks the row id and updateKeyAfterInsert
            // later stores it in the entity.
            stmt.bindLong(1, idL);
        }

        String pkgName = entity.pkgName;
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(3, url);
        }

        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }

        String encrypt = entity.encrypt;
        if (encrypt != null) {
            stmt.bindString(5, entity.getEncrypt());
        }

        Long downloadId = entity.downloadId;
        if (downloadId != null) {
            stmt.bindLong(6, entity.downloadId);
        }

        Integer statusI = entity.status;
        if (statusI != null) {
            stmt.bindString(7, entity.status.toString());
        }
    }

    @Override
    protected Long getKey(AppDownloadsEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(AppDownloadsEntity entity) {
        return entity != null && entity.id != null;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, AppDownloadsEntity entity, int offset) {
        // Refills an existing entity in place; offset is the cursor index of _id, so with offset 0
        // the status is read from column 6 and with offset 3 from column 9.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.pkgName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.filePath = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.setEncrypt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.downloadId = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.status = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
    }

    @Override
    protected AppDownloadsEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the same seven columns, passed in constructor order; each NULL
        // column becomes a null field.
        AppDownloadsEntity entity = new AppDownloadsEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pkg name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // file path
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // encrypt
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // downloadId
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // status
        );
        return entity;
    }

    @Override
    protected Long updateKeyAfterInsert(AppDownloadsEntity entity, long rowId) {
        // After this, hasKey is true for the entity, so later updates or deletes address the
        // inserted row.
        entity.id = rowId;
        return rowId;
    }

}
