/*
 * Persists Sign records in the signs cache table for the network and category held by the
 * AbstractDao2 base. SignColumns declares the table with an added dateTime text column, and
 * toValues fills it together with the record's JSON. insert and deleteById both write under
 * DatabaseManager.lock through the DatabaseManager helper's writable database.
 */
package com.galvonex.checkin.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.dao.AbstractDao2;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.checkin.domain.Sign;

/**
 * 签到信息操作表
 */
@NBSInstrumented
public class SignStore extends AbstractDao2<Sign> {

    public SignStore(String network) {
        super(network);
    }

    /**
     * 签到数据json表字段
     */
    public static final class SignColumns implements BaseColumns {
        /**
         * The table definition
         */
        public static final SqliteTable table;

        static {
            // dateTime is TEXT; toValues stores the datetime field converted with String.valueOf.
            SqliteTable signTable = new CacheTable("signs");
            signTable.addTypedColumn("dateTime", Column.DataType.TEXT);
            table = signTable;
        }
    }

    /**
     * network and category come from this DAO, so deleteById on a DAO built with the same network
     * targets the rows it inserted.
     */
    private ContentValues toValues(Sign info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("network", network);
        values.put("category", category);
        values.put("json", info.toJson());
        values.put("dateTime", String.valueOf(info.datetime));
        return values;
    }

    public void insert(Sign info) {
        // Holding DatabaseManager.lock serializes this insert with other writers that use the same
        // lock.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db =  null;
            db = DatabaseManager.getHelper().getWritableDatabase();

            ContentValues values = toValues(info);
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                db.insert("signs", null, values);
            } else {
                NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db,"signs", null, values);
            }

        }
    }

    /**
     * 删除一条签到信息
     */
    public int deleteById(String id) {
        // Returns the number of deleted rows, 0 when no row in this network and category has the
        // id.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db =  null;
            db = DatabaseManager.getHelper().getWritableDatabase();

            String where = "network=? AND category=? AND id= ?";
            String[] params = {network, category, id};
            if (!((Object) db instanceof android.database.sqlite.SQLiteDatabase)) {
                return db.delete("signs", where, params);
            } else {
                return NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db,"signs", where, params);
            }
        }
    }

}
