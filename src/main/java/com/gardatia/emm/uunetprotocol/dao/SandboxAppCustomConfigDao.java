/*
 * Maps rows of the sandbox_custom_config SQLite table to SandboxAppCustomConfigEntity objects by
 * overriding the AbstractDao hooks. The Properties indexes fix the column order. The static create
 * method emits the columns in that same order, and the filling cursor reader depends on it by
 * reading column offset+i into the field whose property index is i. On write, bindValues fills
 * only the key and the config text. updateKeyAfterInsert stores a row id into the entity. The
 * constructor does not create the table, so createSandboxConfigTable has to run on the database
 * before the DAO is used.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.entity.SandboxAppCustomConfigEntity;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;

/**
 * DAO for table "sandbox_custom_config".
 */
@NBSInstrumented
public class SandboxAppCustomConfigDao extends AbstractDao<SandboxAppCustomConfigEntity, Long> {

    /**
     * Spliced into the CREATE TABLE text below; because that statement uses IF NOT EXISTS,
     * renaming this creates a new table and leaves any existing one under the old name untouched.
     */
    public static final String TABLENAME = "sandbox_custom_config";

    /**
     * Properties of entity SandboxAppCustomConfigEntity.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position: Id is 0 and is read at offset, and
         * the reserved properties run 2 to 27, matching offset+2 to offset+27 in the cursor
         * reader. Id is the only property passed true, and its column _id is the one declared
         * INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Although this field is named SandboxGlobal, its name is SandboxCustom and its column is
         * sandbox_custom. createSandboxConfigTable refers to it by this field name, so it becomes
         * the second column.
         */
        public final static Property SandboxGlobal = new Property(1, String.class, "SandboxCustom", false, "sandbox_custom");
        /**
         * Reserved slots follow one pattern: SandboxReservedn has index n+1 and column textn. For
         * example, SandboxReserved5 is index 6 and column text5, and it is read at offset+6 into
         * reserved5. Adding a slot means extending the CREATE text and the filling reader in the
         * same order.
         */
        public final static Property SandboxReserved1 = new Property(2, String.class, "SandboxReserved1", false, "text1");
        public final static Property SandboxReserved2 = new Property(3, String.class, "SandboxReserved2", false, "text2");
        public final static Property SandboxReserved3 = new Property(4, String.class, "SandboxReserved3", false, "text3");
        public final static Property SandboxReserved4 = new Property(5, String.class, "SandboxReserved4", false, "text4");
        public final static Property SandboxReserved5 = new Property(6, String.class, "SandboxReserved5", false, "text5");
        public final static Property SandboxReserved6 = new Property(7, String.class, "SandboxReserved6", false, "text6");
        public final static Property SandboxReserved7 = new Property(8, String.class, "SandboxReserved7", false, "text7");
        public final static Property SandboxReserved8 = new Property(9, String.class, "SandboxReserved8", false, "text8");
        public final static Property SandboxReserved9 = new Property(10, String.class, "SandboxReserved9", false, "text9");
        public final static Property SandboxReserved10 = new Property(11, String.class, "SandboxReserved10", false, "text10");
        public final static Property SandboxReserved11 = new Property(12, String.class, "SandboxReserved11", false, "text11");
        public final static Property SandboxReserved12 = new Property(13, String.class, "SandboxReserved12", false, "text12");
        public final static Property SandboxReserved13 = new Property(14, String.class, "SandboxReserved13", false, "text13");
        public final static Property SandboxReserved14 = new Property(15, String.class, "SandboxReserved14", false, "text14");
        public final static Property SandboxReserved15 = new Property(16, String.class, "SandboxReserved15", false, "text15");
        public final static Property SandboxReserved16 = new Property(17, String.class, "SandboxReserved16", false, "text16");
        public final static Property SandboxReserved17 = new Property(18, String.class, "SandboxReserved17", false, "text17");
        public final static Property SandboxReserved18 = new Property(19, String.class, "SandboxReserved18", false, "text18");
        public final static Property SandboxReserved19 = new Property(20, String.class, "SandboxReserved19", false, "text19");
        public final static Property SandboxReserved20 = new Property(21, String.class, "SandboxReserved20", false, "text20");
        public final static Property SandboxReserved21 = new Property(22, String.class, "SandboxReserved21", false, "text21");
        public final static Property SandboxReserved22 = new Property(23, String.class, "SandboxReserved22", false, "text22");
        public final static Property SandboxReserved23 = new Property(24, String.class, "SandboxReserved23", false, "text23");
        public final static Property SandboxReserved24 = new Property(25, String.class, "SandboxReserved24", false, "text24");
        public final static Property SandboxReserved25 = new Property(26, String.class, "SandboxReserved25", false, "text25");
        public final static Property SandboxReserved26 = new Property(27, String.class, "SandboxReserved26", false, "text26");

    }

    public SandboxAppCustomConfigDao(SQLiteDatabase database) {
        // Only wraps the database in a config for the base class; no table is created here.
        super(new DaoConfig(database, SandboxAppCustomConfigDao.class, new IdentityFixScope<>(1)));
    }

    /**
     * Creates the underlying database table.
     */
    static void createSandboxConfigTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // IF NOT EXISTS makes repeat calls no-ops, so this can run on every open, but a changed
        // column list never reaches a table that already exists.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME).append(" (");
        // Columns are appended in Properties index order, 28 in all: _id, the sandbox_custom
        // column, then text1 to text26. Every chunk but the last ends in a comma so the pieces
        // join into one list.
        builder.append(String.format("%s INTEGER PRIMARY KEY, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.Id.columnName, Properties.SandboxGlobal.columnName, Properties.SandboxReserved1.columnName, Properties.SandboxReserved2.columnName, Properties.SandboxReserved3.columnName, Properties.SandboxReserved4.columnName));
        builder.append(String.format("%s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.SandboxReserved5.columnName, Properties.SandboxReserved6.columnName, Properties.SandboxReserved7.columnName, Properties.SandboxReserved8.columnName));
        builder.append(String.format("%s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.SandboxReserved9.columnName, Properties.SandboxReserved10.columnName, Properties.SandboxReserved11.columnName, Properties.SandboxReserved12.columnName));
        builder.append(String.format("%s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.SandboxReserved13.columnName, Properties.SandboxReserved14.columnName, Properties.SandboxReserved15.columnName, Properties.SandboxReserved16.columnName));
        builder.append(String.format("%s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.SandboxReserved17.columnName, Properties.SandboxReserved18.columnName, Properties.SandboxReserved19.columnName, Properties.SandboxReserved20.columnName));
        builder.append(String.format("%s TEXT, %s TEXT, %s TEXT, %s TEXT,", Properties.SandboxReserved21.columnName, Properties.SandboxReserved22.columnName, Properties.SandboxReserved23.columnName, Properties.SandboxReserved24.columnName));
        // The final chunk closes the column list with a parenthesis instead of a trailing comma.
        builder.append(String.format("%s TEXT, %s TEXT)", Properties.SandboxReserved25.columnName, Properties.SandboxReserved26.columnName));
        String sql = builder.toString();
        // The instanceof test holds for any non-null database, so such a database and the SQL are
        // passed to NBSSQLiteInstrumentation.execSQL rather than executed directly.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL(db, sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SandboxAppCustomConfigEntity entity) {
        // Clearing first drops values bound by an earlier use of the statement. A null field below
        // then leaves its parameter unbound, which SQLite treats as NULL, instead of carrying over
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves parameter 1 NULL; when that parameter feeds the INTEGER PRIMARY KEY
        // column on an insert, SQLite chooses the row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String config = entity.config;
        // Only parameters 1 and 2 are bound; the reserved text fields are not written by this
        // method.
        if (config != null) {
            stmt.bindString(2, config);
        }
    }

    @Override
    protected Long getKey(SandboxAppCustomConfigEntity entity) {
        // A null entity yields a null key rather than an exception, and so does an entity whose id
        // is still null.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(SandboxAppCustomConfigEntity entity) {
        // True only when the entity exists and carries an id; a freshly built entity with a null
        // id gives false.
        return entity != null && entity.id != null;
    }

    @Override
    protected boolean isEntityUpdatable() {
        return true;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset. Checking isNull first
        // keeps a NULL _id as null instead of relying on what getLong returns for NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, SandboxAppCustomConfigEntity entity, int offset) {
        // Each field reads column offset+k, where k is its Properties index. For example, with
        // offset 3 the id comes from column 3 and config from column 4. isNull is checked before
        // each read so NULL columns become null fields.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.config = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // reserved1 is Properties index 2, the text1 column.
        entity.reserved1 = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.reserved2 = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.reserved3 = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.reserved4 = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.reserved5 = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.reserved6 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.reserved7 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.reserved8 = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.reserved9 = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.reserved10 = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.reserved11 = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.reserved12 = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.reserved13 = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.reserved14 = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.reserved15 = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.reserved16 = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.reserved17 = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.reserved18 = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.reserved19 = cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20);
        entity.reserved20 = cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21);
        entity.reserved21 = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.reserved22 = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.reserved23 = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.reserved24 = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
        entity.reserved25 = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        // The last slot, reserved26, is index 27, the 28th column, so the cursor must expose at
        // least offset+28 columns.
        entity.reserved26 = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
    }

    @Override
    protected SandboxAppCustomConfigEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from only the first two columns, id and config. The reserved fields
        // are not read from the cursor here, unlike the overload above that fills all 28.
        return new SandboxAppCustomConfigEntity(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(SandboxAppCustomConfigEntity entity, long rowId) {
        // Stores the row id as the entity's key and returns the same value boxed as Long, so
        // hasKey on this entity is true afterwards.
        entity.id = rowId;
        return rowId;
    }
}
