/*
 * Caches common ads in a single XTCommonAdsCache table and serves them back grouped by location.
 * Callers reach the cache through one lazily created instance. save flattens the nested ad lists
 * into rows and replaces the whole table under DatabaseManager.lock. queryAds reads rows back
 * through fromCursor, drops ads outside their time window (and, on request, ads marked in
 * preferences) and wraps each ad in its own list. toContentValues and fromCursor must stay in step
 * with the column list, since rows are written and read by column name.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.ReminderPolicy;

import java.util.ArrayList;
import java.util.List;

public class CommonAdCache {
    private static final String tag = CommonAdCache.class.getSimpleName();

    /**
     * Shared instance; getInstance creates it on first use.
     */
    private static CommonAdCache instance;

    /**
     * The class lock is taken only while instance is still null, and the second check inside stops
     * two racing threads from both constructing.
     */
    public static CommonAdCache getInstance() {
        if (instance == null) {
            synchronized (CommonAdCache.class) {
                if (instance == null) {
                    instance = new CommonAdCache();
                }
            }
        }
        return instance;
    }

    /**
     * XT通用广告
     */
    public static class XTCommonAdsColumns implements BaseColumns {
        /**
         * The column names here are the keys that toContentValues writes and fromCursor reads, so
         * renaming one means changing all three places.
         */
        public static final SqliteTable table;

        static {
            table = new CacheTable("XTCommonAdsCache");
            table.addColumn("adminRead", Column.DataType.INTEGER);
            table.addColumn("canClose", Column.DataType.INTEGER);
            table.addColumn("closeType", Column.DataType.INTEGER);
            table.addColumn("description", Column.DataType.TEXT);
            table.addColumn("detailUrl", Column.DataType.TEXT);
            table.addColumn("key", Column.DataType.TEXT);
            table.addColumn("personZone", Column.DataType.INTEGER);
            table.addColumn("pictureUrl", Column.DataType.TEXT);
            table.addColumn("resourceType", Column.DataType.INTEGER);
            table.addColumn("title", Column.DataType.TEXT);
            table.addColumn("transtime", Column.DataType.INTEGER);
            table.addColumn("type", Column.DataType.INTEGER);
            table.addColumn("adsItemJson", Column.DataType.TEXT);
            table.addColumn("imageUrl", Column.DataType.TEXT);
            table.addColumn("location", Column.DataType.TEXT);
            table.addColumn("startTime", Column.DataType.TEXT);
            table.addColumn("endTime", Column.DataType.TEXT);
        }
    }

    /**
     * Replaces the table contents: deleteAll runs first, so a null or empty list still leaves the
     * table empty. The inserts share one transaction, and if any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls those inserts back.
     */
    private void insertAll(List<ContentValues> values) {
        synchronized (DatabaseManager.lock) {
            deleteAll();

            if (values == null || values.size() == 0) {
                return;
            }
            long bg = System.currentTimeMillis();
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            try {
                db.beginTransaction();
                for (ContentValues c : values) {
                    db.insert("XTCommonAdsCache", null, c);
                }
                db.setTransactionSuccessful();
                Logger.tag(tag);
                // Logs how long the inserts took in milliseconds, measured from bg.
                Logger.verbose("XTCommonAdsCacheHelper", "bulkUpdateALL == " + (System.currentTimeMillis() - bg)
                        + " ms");
            } catch (Exception e) {
                Logger.tag(tag);
                Logger.error("bulkUpdateALL" + "-->XTCommonAdsCacheHelper", e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    // Ignore this exception
                }
            }
        }
    }

    /**
     * A null where clause deletes every row, and the returned count is the number of rows removed.
     */
    private int deleteAll() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete("XTCommonAdsCache", null, null);
        }
    }

    /**
     * Builds one ad from the cursor's current row, looking each column up by name. canClose is
     * true only for a stored 1, matching the 1/0 written by toContentValues.
     */
    private CommonAd fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        CommonAd add = new CommonAd();
        add.adminRead = cursor
                .getInt(cursor.getColumnIndex("adminRead"));
        add.canClose = cursor.getInt(cursor.getColumnIndex("canClose")) == 1;
        add.closeType = cursor.getInt(cursor.getColumnIndex("closeType"));
        add.description = cursor.getString(cursor.getColumnIndex("description"));
        add.detailUrl = cursor.getString(cursor.getColumnIndex("detailUrl"));
        add.key = cursor.getString(cursor.getColumnIndex("key"));
        add.personZone = cursor.getInt(cursor.getColumnIndex("personZone"));
        add.pictureUrl = cursor.getString(cursor.getColumnIndex("pictureUrl"));
        add.resouceType = cursor.getInt(cursor.getColumnIndex("resourceType"));
        add.title = cursor.getString(cursor.getColumnIndex("title"));
        add.transtime = cursor.getInt(cursor.getColumnIndex("transtime"));
        add.type = cursor.getInt(cursor.getColumnIndex("type"));
        add.adsItemJson = cursor.getString(cursor.getColumnIndex("adsItemJson"));
        add.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        add.location = cursor.getString(cursor.getColumnIndex("location"));
        String startTime = cursor.getString(cursor.getColumnIndex("startTime"));
        // An empty stored time leaves the field at its default. Text that is not a decimal number
        // makes Long.parseLong throw, and queryAds's catch then stops the whole read.
        if (!StringUtils2.isEmpty(startTime)) {
            add.startTime = Long.parseLong(startTime);
        }
        String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
        if (!StringUtils2.isEmpty(endTime)) {
            add.endTime = Long.parseLong(endTime);
        }

        return add;
    }

    /**
     * Reads with filter false, so ads marked in CommonAdPrefs are still returned.
     */
    public List<CommonAdList> getAds(String location) {
        return queryAds(location, false);
    }

    /**
     * Returns a new list and never null. An empty location reads every row, and otherwise only
     * rows whose location equals it. If reading throws partway, the exception is logged and the
     * ads gathered so far are returned. Three matching, in-time ads give three CommonAdList
     * entries of one ad each.
     */
    public List<CommonAdList> queryAds(String location, boolean filter) {
        List<CommonAdList> result = null;
        synchronized (DatabaseManager.lock) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            result = new ArrayList<CommonAdList>();
            try {
                db = DatabaseManager.getHelper().getReadableDatabase();
                if (StringUtils2.isEmpty(location)) {
                    cursor = db.rawQuery("SELECT * FROM XTCommonAdsCache", null);
                } else {
                    cursor = db.rawQuery("SELECT * FROM XTCommonAdsCache WHERE location = ?", new String[]{location});
                }
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        CommonAd ad = fromCursor(cursor);
                        if (ad == null) {
                            continue;
                        }
                        // 过滤在偏好中已按 key 标记的公告
                        if (filter && ad.key != null && CommonAdPrefs.getBoolean(ad.key)) {
                            continue;
                        }
                        // 过滤非时间内公告
                        if (!ReminderPolicy.isAdInTime(ad)) {
                            continue;
                        }
                        // Each ad gets its own wrapper whose module is the ad's location. Ads are
                        // not merged by module.
                        CommonAdList commonAdList = new CommonAdList();
                        commonAdList.ads.add(ad);
                        commonAdList.module = ad.location;
                        result.add(commonAdList);
                    }
                }
            } catch (Exception e) {
                Logger.debug("XTCommonAdsCacheHelper", e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Flattens the nested lists into one row per ad. A null or empty input returns null, not an
     * empty list. Null child lists and null ads are skipped. For example, inputs holding 3 ads and
     * 0 ads give 3 rows.
     */
    public List<ContentValues> toContentValuesList(List<CommonAdList> commonAdLists) {
        if (commonAdLists == null || commonAdLists.isEmpty()) {
            return null;
        }
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < commonAdLists.size(); i++) {
            List<CommonAd> childAdList = commonAdLists.get(i).ads;

            if (childAdList != null && childAdList.size() > 0) {
                for (int j = 0; j < childAdList.size(); j++) {
                    ContentValues contentValues = toContentValues(childAdList.get(j));
                    if (contentValues != null) {
                        contentValuesList.add(contentValues);
                    }
                }
            }
        }
        return contentValuesList;
    }

    /**
     * The times are saved as decimal strings so fromCursor can parse them back with
     * Long.parseLong.
     */
    public ContentValues toContentValues(CommonAd info) {
        if (info == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("adminRead", info.adminRead);
        // Stored as 1 or 0 because fromCursor treats only 1 as true. A startTime of 0 is stored as
        // "0" and read back as 0.
        contentValues.put("canClose", (info.canClose ? 1 : 0));
        contentValues.put("closeType", info.closeType);
        contentValues.put("description", info.description);
        contentValues.put("detailUrl", info.detailUrl);
        contentValues.put("key", info.key);
        contentValues.put("personZone", info.personZone);
        contentValues.put("pictureUrl", info.pictureUrl);
        contentValues.put("resourceType", info.resouceType);
        contentValues.put("title", info.title);
        contentValues.put("transtime", info.transtime);
        contentValues.put("type", info.type);
        contentValues.put("adsItemJson", info.adsItemJson);
        contentValues.put("imageUrl", info.imageUrl);
        contentValues.put("location", info.location);
        contentValues.put("startTime", info.startTime + "");
        contentValues.put("endTime", info.endTime + "");
        return contentValues;
    }

    /**
     * A null or empty input returns at once and leaves the cached ads as they were. Any other
     * input replaces every stored row. This lock and the one in insertAll are the same monitor,
     * and Java monitors are reentrant, so the nested lock does not block.
     */
    public void save(List<CommonAdList> commonAdLists) {
        if (commonAdLists == null || commonAdLists.isEmpty()) {
            return;
        }
        synchronized (DatabaseManager.lock) {
            try {

                // If every list holds no ads, this gives an empty list, and insertAll then only
                // clears the table.
                List<ContentValues> values = toContentValuesList(commonAdLists);
                insertAll(values);
            } catch (Exception e) {
                Logger.debug("XTCommonAdsCacheHelper", e.getMessage());
            }
        }
    }


    /** The cached ads of a module, without the expired ones. */
    public List<CommonAdList> getAdListsByModule(String module) {
        // Uses getAds, so ads marked in preferences are not filtered out here.
        return getAds(module);
    }
}
