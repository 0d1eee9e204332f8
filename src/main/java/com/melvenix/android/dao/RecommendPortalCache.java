/*
 * Keeps recommended portal models in the recommend_portalmodel table, tied to the current user's
 * open_eid as the network, and offers a way to clear them for that network.
 */
package com.melvenix.android.dao;

import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.database.SQLiteDatabase;

public class RecommendPortalCache extends AbstractDao2<PortalModel> {

    public static final class RecommendPortalColumns implements BaseColumns {

        public static final SqliteTable table;

        static {
            // The column definition adds only portal_type, and deleteAll relies on this definition
            // when it calls createTable.
            table = new CacheTable("recommend_portalmodel");
            table.addColumn("portal_type", Column.DataType.INTEGER);
        }

    }

    public RecommendPortalCache(String category) {
        super(category);
        network = Me.get().open_eid;
    }


    /**
     * Calls createTable on the table definition before deleting, and then deletes every row for
     * this network regardless of category. It returns the number of rows removed, or 0 if either
     * step throws, because the exception is swallowed.
     */
    public int deleteAll() {
        int result = 0;
        synchronized (DatabaseManager.lock) {
            try {
                SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
                RecommendPortalColumns.table.createTable(db);
                return db.delete("recommend_portalmodel", "network=?",
                        new String[]{network});
            } catch (Exception e) {
            }
            return result;
        }
    }


}
