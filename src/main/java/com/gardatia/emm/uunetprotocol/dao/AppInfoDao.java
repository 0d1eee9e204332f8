/*
 * Maps SandboxAppInfo objects to the app_info table, keyed by package name rather than by row id.
 * The table has an integer _id primary key plus a UNIQUE constraint on pkgName; getKey, hasKey and
 * readKey all work on the package name. After an insert the new row id is stored in the entity,
 * while the package name is returned as the key. Column positions come from the Properties
 * ordinals, which the CREATE statement order, the bind indexes (ordinal + 1) and readEntity all
 * follow.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.entity.SandboxAppInfo;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

@NBSInstrumented
public class AppInfoDao extends AbstractDao<SandboxAppInfo, String> {
    public static final String TABLENAME = "app_info";

    public AppInfoDao(SQLiteDatabase database) {
        super(new DaoConfig(database, AppInfoDao.class, new IdentityFixScope<>(10)));
    }

    /**
     * Only PackageName carries true in the fourth argument, matching the DAO's use of the package
     * name as key even though _id is the SQL primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", false,
                "_id");
        public final static Property PackageName = new Property(1, String.class, "pkgName", true,
                "pkgName");

        public final static Property HostPackageName = new Property(2, String.class, "hostPkgName", false,
                "hostPkgName");

        public final static Property SubAppLabel = new Property(3, String.class, "subAppLabel", false,
                "subAppLabel");


    }

    /**
     * Creates the underlying database table.
     */
    static void createAppInfoTable(SQLiteDatabase db) {
        // The pkg_unique constraint keeps at most one row per non-null package name, so two
        // entries for one package cannot coexist.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, CONSTRAINT pkg_unique UNIQUE (" + Properties.PackageName.columnName + "))", TABLENAME, Properties.Id.columnName, Properties.PackageName.columnName, Properties.HostPackageName.columnName, Properties.SubAppLabel.columnName);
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
    protected void bindValues(SQLiteStatement stmt, SandboxAppInfo entity) {
        // Clearing first turns every null field into a NULL binding on a reused statement instead
        // of a stale value.
        stmt.clearBindings();

        Long idL = entity.id;
        if (idL != null) {
            // With no id bound, SQLite assigns the _id row id itself.
            stmt.bindLong(1, idL);
        }

        String pkgName = entity.mPkgName;
        if (pkgName != null) {
            stmt.bindString(2, pkgName);
        }

        String hostPkgName = entity.mHostPkgName;
        if (hostPkgName != null) {
            stmt.bindString(3, hostPkgName);
        }

        String label = entity.mAppLabel;
        if (label != null) {
            stmt.bindString(4, label);
        }
    }

    @Override
    protected String getKey(SandboxAppInfo entity) {
        if (entity != null) {
            return entity.mPkgName;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(SandboxAppInfo entity) {
        // Both null and an empty package name count as having no key, although getKey would still
        // return an empty string.
        return entity != null && !TextUtils.isEmpty(entity.mPkgName);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Reads the pkgName column at offset + 1, not the _id column at offset.
        return cursor.isNull(offset + Properties.PackageName.ordinal) ? null : cursor.getString(offset + Properties.PackageName.ordinal);
    }

    @Override
    protected String updateKeyAfterInsert(SandboxAppInfo entity, long rowId) {
        // The row id is kept in the entity for its _id column, but the returned key stays the
        // package name to match getKey.
        entity.id = rowId;
        return entity.mPkgName;
    }

    @Override
    protected void readEntity(Cursor cursor, SandboxAppInfo entity, int offset) {
        // The _id column sits at offset itself because its ordinal is 0.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.mPkgName = cursor.isNull(Properties.PackageName.ordinal + offset) ? null : cursor.getString(Properties.PackageName.ordinal + offset);
        entity.mHostPkgName = cursor.isNull(Properties.HostPackageName.ordinal + offset) ? null : cursor.getString(Properties.HostPackageName.ordinal + offset);
        entity.mAppLabel = cursor.isNull(Properties.SubAppLabel.ordinal + offset) ? null : cursor.getString(Properties.SubAppLabel.ordinal + offset);
    }

    @Override
    protected SandboxAppInfo readEntity(Cursor cursor, int offset) {
        // Columns are read by their Properties ordinals and passed in constructor order: id,
        // package, host package and label.
        SandboxAppInfo entity = new SandboxAppInfo( //
                cursor.isNull(offset + Properties.Id.ordinal) ? null : cursor.getLong(offset + Properties.Id.ordinal),
                cursor.isNull(offset + Properties.PackageName.ordinal) ? null : cursor.getString(offset + Properties.PackageName.ordinal),
                cursor.isNull(offset + Properties.HostPackageName.ordinal) ? null : cursor.getString(offset + Properties.HostPackageName.ordinal),
                cursor.isNull(offset + Properties.SubAppLabel.ordinal) ? null : cursor.getString(offset + Properties.SubAppLabel.ordinal)
        );
        return entity;
    }

}
