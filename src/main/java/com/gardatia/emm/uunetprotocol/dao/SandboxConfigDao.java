/*
 * Stores one SandboxConfigEntity per row of the SQLite table sandbox_config through the
 * AbstractDao base. createSandboxConfigTable builds the table from the column names in Properties,
 * bindValues writes an entity into a prepared statement, and the two readEntity methods rebuild an
 * entity from a cursor row. All three depend on the same 22-column order: a Property's ordinal is
 * its zero-based cursor position (offset + ordinal), and its statement bind index is ordinal + 1.
 * The row id in _id is the entity key, copied back into the entity after an insert.
 */
package com.gardatia.emm.uunetprotocol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.gardatia.emm.uunetprotocol.base.AbstractDao;
import com.gardatia.emm.uunetprotocol.base.ClientCfg;
import com.gardatia.emm.uunetprotocol.base.Property;
import com.gardatia.emm.uunetprotocol.entity.SandboxConfigEntity;
import com.gardatia.emm.uunetprotocol.scope.IdentityFixScope;
import com.gardatia.sandbox.controller.util.CmnUtils;

/**
 * Keys are Long values in column _id. hasKey reports no key when id is null, so such an entity is
 * inserted without an id and SQLite assigns one.
 */
@NBSInstrumented
public class SandboxConfigDao extends AbstractDao<SandboxConfigEntity, Long> {

    /**
     * Used by createSandboxConfigTable as the name of the table it creates.
     */
    public static final String TABLENAME = "sandbox_config";

    /**
     * Properties of entity SandboxConfigEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a property name and a column name. Only the
         * ordinal ties a column to an entity field, so reordering these breaks both binding and
         * reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SandboxConfig = new Property(1, String.class, "SandboxConfig", false, "sandbox_config");
        /**
         * Most columns have generic names text1 to text20. For example, SandboxEncryptKey has
         * ordinal 2 and column text1, is bound at index 3, and is read from offset + 2 into
         * encryptKey.
         */
        public final static Property SandboxEncryptKey = new Property(2, String.class, "SandboxEncryptKey", false, "text1");
        public final static Property SandboxUserName = new Property(3, String.class, "SandboxUserName", false, "text2");
        public final static Property SandboxPassword = new Property(4, String.class, "SandboxPassword", false, "text3");
        public final static Property SandboxEncryptMode = new Property(5, String.class, "SandboxEncryptMode", false, "text4");
        public final static Property SandboxKeywordToken = new Property(6, String.class, "SandboxKeywordToken", false, "text5");
        /**
         * Ordinals 7 and 8 carry the entity's strLogEnable and strUrlBlockable values. The
         * Property names here do not match those fields; the mapping is by position only.
         */
        public final static Property SandboxVpnEnable = new Property(7, String.class, "SandboxVpnEnable", false, "text6");
        public final static Property SandboxReserved1 = new Property(8, String.class, "SandboxReserved1", false, "text7");
        public final static Property SandboxReserved2 = new Property(9, String.class, "SandboxReserved2", false, "text8");
        public final static Property SandboxReserved3 = new Property(10, String.class, "SandboxReserved3", false, "text9");
        public final static Property SandboxReserved4 = new Property(11, String.class, "SandboxReserved4", false, "text10");
        public final static Property SandboxUpnUserName = new Property(12, String.class, "SandboxUpnUserName", false, "text11");
        public final static Property SandboxUpnPassword = new Property(13, String.class, "SandboxUpnPassword", false, "text12");
        public final static Property SandboxClientId = new Property(14, String.class, "SandboxClientId", false, "text13");
        public final static Property SandboxAppsUsage = new Property(15, String.class, "SandboxAppsUsage", false, "text14");
        public final static Property SandboxWatermarkText = new Property(16, String.class, "SandboxWatermarkText", false, "text15");
        public final static Property SandboxWatermarkName = new Property(17, String.class, "SandboxWatermarkName", false, "text16");
        public final static Property SandboxWatermarkUserGroup = new Property(18, String.class, "SandboxWatermarkUserGroup", false, "text17");
        public final static Property SandboxWatermarkPhoneNumber = new Property(19, String.class, "SandboxWatermarkPhoneNumber", false, "text18");
        //List<String>
        public final static Property VpnServiceWhiteList = new Property(20, String.class, "VpnServiceWhiteList", false, "text19");

        /**
         * Ordinal 21 (column text20) holds the ClientCfg bytes, written with bindBlob at index 22
         * and read with getBlob at offset + 21, whatever the property name says.
         */
        public final static Property getSandboxConfig =  new Property(21, String.class, "SandboxReserved14", false, "text20");
    }

    /**
     * Builds the DaoConfig from the open database, this DAO class and an IdentityFixScope of Long
     * keys created with 1.
     */
    public SandboxConfigDao(SQLiteDatabase database) {
        super(new DaoConfig(database, SandboxConfigDao.class, new IdentityFixScope<Long>(1)));
    }

    /**
     * 创建SandboxConfigTable
     *
     * @param database 数据库实例
     */
    static void createSandboxConfigTable(SQLiteDatabase database) {
        // The format string has 22 placeholders after the table name, filled in ordinal order, so
        // a new Property also needs a new placeholder here. Because of IF NOT EXISTS, an existing
        // table is left as it is and gains no new columns.
        String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT," +
                        "%s TEXT, %s TEXT, %s TEXT, %s TEXT," +
                        "%s TEXT, %s TEXT, %s TEXT, %s TEXT," +
                        "%s TEXT, %s TEXT, %s TEXT, %s TEXT," +
                        "%s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                TABLENAME, Properties.Id.columnName, Properties.SandboxConfig.columnName, Properties.SandboxEncryptKey.columnName, Properties.SandboxUserName.columnName, Properties.SandboxPassword.columnName, Properties.SandboxEncryptMode.columnName,
                Properties.SandboxKeywordToken.columnName, Properties.SandboxVpnEnable.columnName, Properties.SandboxReserved1.columnName, Properties.SandboxReserved2.columnName,
                Properties.SandboxReserved3.columnName, Properties.SandboxReserved4.columnName, Properties.SandboxUpnUserName.columnName, Properties.SandboxUpnPassword.columnName,
                Properties.SandboxClientId.columnName, Properties.SandboxAppsUsage.columnName, Properties.SandboxWatermarkText.columnName, Properties.SandboxWatermarkName.columnName,
                Properties.SandboxWatermarkUserGroup.columnName, Properties.SandboxWatermarkPhoneNumber.columnName, Properties.VpnServiceWhiteList.columnName, Properties.getSandboxConfig.columnName
        );
        // Any non-null SQLiteDatabase passes this instanceof test, so the statement runs through
        // NBSSQLiteInstrumentation.execSQL.
        if(!(database instanceof SQLiteDatabase)){
            database.execSQL(sql);
        }else {
            NBSSQLiteInstrumentation.execSQL(database,sql);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SandboxConfigEntity entity) {
        // Clearing first stops a reused statement from keeping values bound for the previous
        // entity. Every null field below is left unbound, and SQLite stores an unbound parameter
        // as NULL.
        stmt.clearBindings();

        Long id = entity.id;
        // With a null id, _id is bound as NULL, and INTEGER PRIMARY KEY then takes a fresh rowid.
        // updateKeyAfterInsert copies that rowid back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String strUrlConfig = entity.config;
        if (strUrlConfig != null) {
            stmt.bindString(2, strUrlConfig);
        }

        String strCRCKey = entity.encryptKey;
        if (strCRCKey != null) {
            stmt.bindString(3, strCRCKey);
        }

        String strUserName = entity.userName;
        if (strUserName != null) {
            stmt.bindString(4, strUserName);
        }

        String strPassword = entity.password;
        if (strPassword != null) {
            stmt.bindString(5, strPassword);
        }

        String strMode = entity.encryptMode;
        if (strMode != null) {
            stmt.bindString(6, strMode);
        }

        String strToken = entity.keyworkToken;
        if (strToken != null) {
            stmt.bindString(7, strToken);
        }

        // strLogEnable goes to index 8 (column text6) and strUrlBlockable to index 9 (column
        // text7), matching ordinals 7 and 8 read back in readEntity.
        String strLog = entity.strLogEnable;
        if (strLog != null) {
            stmt.bindString(8, strLog);
        }

        String strUrlBlock = entity.strUrlBlockable;
        if (strUrlBlock != null) {
            stmt.bindString(9, strUrlBlock);
        }

        String strText1 = entity.protector;
        if (strText1 != null) {
            stmt.bindString(10, strText1);
        }

        String strText2 = entity.protectAction;
        if (strText2 != null) {
            stmt.bindString(11, strText2);
        }

        String strText3 = entity.logFlags;
        if (strText3 != null) {
            stmt.bindString(12, strText3);
        }

        String strText4 = entity.upnUserName;
        if (strText4 != null) {
            stmt.bindString(13, strText4);
        }

        String strText5 = entity.upnPassword;
        if (strText5 != null) {
            stmt.bindString(14, strText5);
        }

        String strText6 = entity.clientId;
        if (strText6 != null) {
            stmt.bindString(15, strText6);
        }

        String strText7 = entity.usage;
        if (strText7 != null) {
            stmt.bindString(16, strText7);
        }

        String strText8 = entity.watermarkText;
        if (strText8 != null) {
            stmt.bindString(17, strText8);
        }

        String strText9 = entity.watermarkName;
        if (strText9 != null) {
            stmt.bindString(18, strText9);
        }

        String strText10 = entity.watermarkUserGroup;
        if (strText10 != null) {
            stmt.bindString(19, strText10);
        }

        String strText11 = entity.watermarkPhoneNumber;
        if (strText11 != null) {
            stmt.bindString(20, strText11);
        }

        // The list is flattened with CmnUtils.listToString; readEntity turns it back with
        // CmnUtils.stringToList. A null list leaves the column NULL.
        if (entity.strVpnWhiteList != null) {
            stmt.bindString(21, CmnUtils.listToString(entity.strVpnWhiteList));
        }

        ClientCfg configData = entity.configData;
        if (configData != null) {
            // ClientCfg.setEntry turns the config object into bytes for the last column;
            // readEntity turns them back with ClientCfg.getEntry.
            stmt.bindBlob(22, ClientCfg.setEntry(configData));
        }

    }

    @Override
    protected Long getKey(SandboxConfigEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(SandboxConfigEntity entity) {
        return entity != null && entity.id != null;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is the _id column; a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Long updateKeyAfterInsert(SandboxConfigEntity entity, long rowId) {
        // Storing the rowid in the entity lets later updates and deletes by key reach the same
        // row; the same value is returned as the key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected void readEntity(Cursor cursor, SandboxConfigEntity entity, int offset) {
        // Fills an existing entity in place. Ordinals 1, 7, 8 and 15 go through entity setters;
        // the other columns are assigned to fields directly.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.setConfig(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.encryptKey = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.userName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.password = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.encryptMode = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.keyworkToken = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.setUrlLoggable(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrlBlockable(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.protector = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.protectAction = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.logFlags = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.upnUserName = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.upnPassword = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.clientId = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.setAppsUsage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.watermarkText = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.watermarkName = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.watermarkUserGroup = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.watermarkPhoneNumber = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);

        // stringToList receives null when the column is NULL.
        entity.strVpnWhiteList = CmnUtils.stringToList(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // The space in offset + 21 has no effect. A NULL column gives a null array, which is
        // passed on to ClientCfg.getEntry.
        byte[] configData = (cursor.isNull(offset + 21 ) ? null : cursor.getBlob(offset + 21));
        entity.configData = ClientCfg.getEntry(configData);
    }

    @Override
    protected SandboxConfigEntity readEntity(Cursor cursor, int offset) {
        // Passes the raw column values, including the unconverted whitelist string and config
        // blob, to the entity constructor. The argument order must follow the ordinals exactly.
        SandboxConfigEntity entity = new SandboxConfigEntity(
                cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),       // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),            // config
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),            // encrypt key
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),            // username
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),            // password
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),            // encrypt mode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),            // keyworktoken
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),            // StrLogEnable
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),            // StrUrlBlockable

                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),             // Protector
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),           // Protect Action
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),           // LogFlags

                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),           // UpnUserName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),           // UpnPassword
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),           // ClientId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),           // AppsUsage
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),           // WatermarkText
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),           // WatermarkName
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),           // WatermarkUserGroup
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),           // WatermarkPhoneNumber
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),           // VpnServiceWhiteList

                cursor.isNull(offset + 21) ? null : cursor.getBlob(offset + 21) // Sandbox config data
        );
        return entity;
    }

    @Override
    protected boolean isEntityUpdatable() {
        return true;
    }
}
