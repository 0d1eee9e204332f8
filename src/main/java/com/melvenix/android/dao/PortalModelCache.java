/*
 * Persists portal app models in the portalmodel table, keyed by id within a network and category.
 * The network is the current user's open_eid at construction, and the category comes from the
 * constructor. Each row keeps the model's JSON plus a few separately stored fields. save, saveAll
 * and update write rows by id. updateSeq rewrites display order, queryAll reads it back sorted by
 * seq, and the delete methods remove rows within the same network and category scope.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有PortalModel相关操作
 */
public class PortalModelCache extends AbstractDao2<PortalModel> {

    public static final class PortalModelColumns implements BaseColumns {
        /**
         * toContentValues also writes network, category, json and id, which are not added here.
         */
        public static final SqliteTable table;

        static {
            table = new CacheTable("portalmodel");
            table.addColumn("portal_type", Column.DataType.INTEGER);
            table.addColumn("appaction_mode", Column.DataType.INTEGER);
            table.addColumn("seq", Column.DataType.INTEGER);
            table.addColumn("appName", Column.DataType.TEXT);
            table.addColumn("appType", Column.DataType.INTEGER);
        }
    }

    public PortalModelCache(String category) {
        super(category);
        // The network is read once, so this instance keeps using it even if the current user
        // changes later.
        network = Me.get().open_eid;
    }

    /**
     * The id is stored as the decimal string of the app id. Every query, update and delete here
     * matches on that string together with network and category.
     */
    private ContentValues toContentValues(PortalModel portalModel) {
        ContentValues values = new ContentValues();
        values.put("network", network);
        values.put("category", category);
        values.put("json", portalModel.toJson());
        values.put("id", String.valueOf(portalModel.getAppId()));
        values.put("portal_type", portalModel.getPortalType());
        values.put("appaction_mode", portalModel.getAppActionMode());
        values.put("appType", portalModel.getAppType());
        values.put("seq", portalModel.seq);
        values.put("appName", portalModel.getAppName());
        return values;
    }

    /**
     * Inserts when no row with this id exists in the current network and category, and otherwise
     * overwrites that row.
     */
    public void save(PortalModel value) {
        String id = String.valueOf(value.getAppId());
        ContentValues values = toContentValues(value);
        if (queryById(id) == null) {
            insertRow("portalmodel", values);
        } else {
            updateRows("portalmodel", values,
                    "network=? AND category=? AND id=?",
                    new String[]{network, category, id});
        }
    }

    /**
     * Updates models that are already stored right away and gathers new ones into one insertAll
     * call. For example, with three models of which one is stored, that one is updated and the
     * other two go in a single batch.
     */
    public synchronized void saveAll(List<PortalModel> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }

        PortalModel dbModel = null;
        List<ContentValues> insertValues = new ArrayList<ContentValues>();
        for (PortalModel v : datas) {
            dbModel = queryById(String.valueOf(v.getAppId()));
            ContentValues values = toContentValues(v);
            String appLogo = v.getAppLogo();
            ImageLoaderUtils.ignoreEmpty(appLogo);
            if (dbModel == null) {
                insertValues.add(values);
            } else {
                // The where clause uses the stored model's id, read back from the database.
                updateRows(
                        "portalmodel",
                        values,
                        "network=? AND category=? AND id=?",
                        new String[]{network, category,
                                dbModel.getAppId()});
            }
        }
        ContentValues[] valuesArray = new ContentValues[insertValues.size()];
        insertValues.toArray(valuesArray);
        insertAll("portalmodel", valuesArray);
    }

    /**
     * Assigns each model its list position as seq, changing the passed models too, and writes that
     * to the matching row. A null entry is skipped but still uses up its index, so [a, null, b]
     * gives a seq 0 and b seq 2. Models not yet stored are not inserted. datas must not be null.
     */
    public void updateSeq(List<PortalModel> datas) {
        ContentValues values = null;
        for (int i = 0; i < datas.size(); i++) {
            PortalModel v = datas.get(i);
            if (v != null) {
                v.seq = i;
                values = toContentValues(v);
                updateRows(
                        "portalmodel",
                        values,
                        "network=? AND category=? AND id=?",
                        new String[]{network, category,
                                v.getAppId()});
            }
        }
    }

    /**
     * Returns the number of rows removed, which is 0 when the model was not stored.
     */
    public int deleteModel(PortalModel portalModel) {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete("portalmodel",
                    "network=? AND category=? AND id=?",
                    new String[]{network, category, String.valueOf(portalModel.getAppId())});
        }
    }

    /**
     * Removes only this network and category. Rows of other categories stay.
     */
    public int deleteAll() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete("portalmodel",
                    "network=? AND category=?",
                    new String[]{network, category});
        }
    }

    /**
     * 删除 appType 不为 3 的数据
     */
    public int deleteNonThirdParty() {
        // In SQL, a row whose appType is NULL does not satisfy "not in (3)", so this delete keeps
        // such rows.
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete("portalmodel",
                    "network=? AND category=? AND appType not in (3) ",
                    new String[]{network, category});
        }
    }

    /**
     * Returns the first matching row as a model, or null when none matches.
     */
    public PortalModel queryById(String id) {
        PortalModel model = null;
        Cursor cursor = queryRows("portalmodel",
                null,
                "network=? AND category=? AND id=?",
                new String[]{network, category,
                        id},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                model = PortalModel.fromCursor(cursor);
            }
        }
        cursor.close();
        return model;
    }

    /**
     * Sorting by seq ascending returns the order last written by updateSeq.
     */
    public ArrayList<PortalModel> queryAll() {
        ArrayList<PortalModel> list = new ArrayList<PortalModel>();
        Cursor cursor = queryRows("portalmodel",
                null,
                "network=? AND category=?",
                new String[]{network, category},
                "seq ASC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(PortalModel.fromCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Each row is turned into its id by PortalModel.fromIdCursor.
     */
    public ArrayList<String> queryIds() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = queryRows("portalmodel",
                null,
                "network=? AND category=?",
                new String[]{network, category},
                null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                list.add(PortalModel.fromIdCursor(cursor));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one more than the largest stored seq in this network and category, so with seq
     * values 0, 1 and 4 the result is 5. It returns 0 when the cursor is null or has no row.
     */
    public int nextSeq() {
        int nextSeq = 0;
        Cursor cursor = queryRows("portalmodel",
                new String[]{" MAX(seq) "},
                "network=? AND category=?",
                new String[]{network, category},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                nextSeq = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        return nextSeq;
    }

    /**
     * Updates without checking that the row exists, so a model that is not stored changes nothing.
     */
    public void update(PortalModel portalModel) {
        String id = String.valueOf(portalModel.getAppId());
        ContentValues values = toContentValues(portalModel);
        updateRows("portalmodel", values,
                "network=? AND category=? AND id=?",
                new String[]{network, category, id});
    }
}
