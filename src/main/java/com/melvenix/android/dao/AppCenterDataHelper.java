/*
 * Caches app center entries (PortalModel) in the AppCenter table, and every row is tagged with
 * network, category and appId. Writes go through insertOrUpdate, which looks up each incoming
 * model by appId. Rows that already exist are updated in place, and new ones are collected and
 * inserted in one batch. Reads return one row or all rows for the current network and category, or
 * build a CursorLoader on the provider URI that shows one row per appId. AppCenterColumns declares
 * the typed columns, whose names must match the keys written by toContentValues.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.CacheTable;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SqliteTable;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppCenterDataHelper extends AbstractDataHelper<PortalModel> {
    /**
     * A null network or category is logged and replaced with an empty string, so every selection
     * argument built from them is a non-null string.
     */
    public AppCenterDataHelper(Context context, String network) {
        super(context, network);
        if (mNetwork == null) {
            SigninEventTracker.logError("AppCenterDataHelper mNetwork is null");
            mNetwork = "";
        }
        if (mCategory == null) {
            SigninEventTracker.logError("AppCenterDataHelper mCategory is null");
            mCategory = "";
        }
    }

    /**
     * App ids reported by PortalModelCache; insertOrUpdate sets reqStatus to 2 on incoming apps
     * listed here.
     */
    private List<String> getStoredAppIds() {
        PortalModelCache portalModelCache = new PortalModelCache("");
        return portalModelCache.queryIds();
    }

    /**
     * Maps a model to one row. network and category place it in this helper's scope, json holds
     * the whole serialized model, and id repeats appId as text. The isOpen, fIsBout and
     * accessControl flags are written as 1 or 0.
     */
    private ContentValues toContentValues(final PortalModel item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("network", mNetwork);
        contentValues.put("category", mCategory);
        contentValues.put("json", item.toJson());
        contentValues.put("id", String.valueOf(item.getAppId()));
        contentValues.put("appId", item.getAppId());
        contentValues.put("appName", item.getAppName());
        contentValues.put("appLogo", item.getAppLogo());
        contentValues.put("packageName", item.getPackageName());
        contentValues.put("appDldURL", item.getAppDldURL());
        contentValues.put("webURL", item.getWebURL());
        contentValues.put("appNote", item.getAppNote());
        contentValues.put("appClientVersion", item.getAppClientVersion());
        contentValues.put("appType", item.getAppType());
        contentValues.put("versionUpdateTime", item.getVersionUpdateTime());
        contentValues.put("deleted", item.isDeleted());
        contentValues.put("appActionMode", item.getAppActionMode());
        contentValues.put("portalType", item.getPortalType());
        contentValues.put("pid", item.getPid());
        contentValues.put("reqStatus", item.reqStatus);
        contentValues.put("detailURL", item.getDetailURL());
        contentValues.put("expUrl", item.getExpUrl());
        contentValues.put("tagsStr", item.getTagsStr());
        contentValues.put("fIsFree", item.FIsFree);
        contentValues.put("isexpired", item.isExpired);
        contentValues.put("isOrder", item.isOrder);
        contentValues.put("infoUrlStr", item.infoUrlJson);
        contentValues.put("isOpen", item.isOpen ? 1 : 0);
        contentValues.put("fIsBout", item.fIsBout ? 1 : 0);
        contentValues.put("isAuth", item.authType);
        contentValues.put("domainName", item.domainName);
        contentValues.put("accessControl", item.accessControl ? 1 : 0);
        contentValues.put("accessControlIndexUrl", item.accessControlIndexUrl);

        contentValues.put("canOpen", item.canOpen);
        contentValues.put("orderUrl", item.orderUrl);
        contentValues.put("orderState", item.orderState);
        contentValues.put("remainDay", item.remainDay);
        contentValues.put("isPersonal", item.isPersonal);
        contentValues.put("openStatus", item.openStatus);
        contentValues.put("FProfile", item.FProfile);

        return contentValues;
    }

    /**
     * Null or empty input does nothing. All lookups run before the batch insert, so two entries
     * with one appId that are both absent from the table are both inserted. Example: with A
     * already stored and B new, and B's id among the stored app ids, A is updated and B is
     * inserted with reqStatus 2. Setting reqStatus changes the caller's model objects in place.
     */
    public void insertOrUpdate(List<PortalModel> list) {
        if (list == null || list.isEmpty()) return;
        List<ContentValues> valueList = new ArrayList<>();
        PortalModel model = null;
        List<String> storedAppIds = getStoredAppIds();
        for (int i = 0; i < list.size(); i++) {
            PortalModel appCenterApp = list.get(i);
            model = query(appCenterApp.getAppId());
            if (storedAppIds != null && storedAppIds.contains(appCenterApp.getAppId())) {
                appCenterApp.reqStatus = 2;
            }
            if (model != null) {
                update(appCenterApp);
            } else {
                ContentValues values = toContentValues(appCenterApp);
                valueList.add(values);
            }
        }
        // Calls the ContentValues[] overload of bulkInsert, not the list override below, so there
        // is no recursion. The array is empty when every entry was an update.
        ContentValues[] valuesArr = new ContentValues[valueList.size()];
        valueList.toArray(valuesArr);
        bulkInsert(valuesArr);
    }

    @Override
    public void bulkInsert(List<PortalModel> list) {
        insertOrUpdate(list);
    }

    @Override
    public int deleteMore(int n) {
        return 0;
    }

    /**
     * Removes the rows in the current network and category through the inherited delete.
     */
    public int deleteCurrentCategory() {
        return delete("network=? AND category=?", new String[]{mNetwork, mCategory});
    }

    @Override
    public int deleteAll() {
        synchronized (DatabaseManager.lock) {
            SQLiteDatabase db = DatabaseManager.getHelper().getWritableDatabase();
            return db.delete("AppCenter", "network=? AND category=?", new String[]{mNetwork, mCategory});
        }
    }

    @Override
    public int delelteItem(PortalModel item) {
        return 0;
    }

    @Override
    public PortalModel query(String id) {
        PortalModel portalModel = null;
        Cursor cursor = query(null, "network=? AND category=? AND appId= ?", new String[]{mNetwork, mCategory, id}, null);
        if (cursor != null && cursor.moveToFirst()) {
            portalModel = PortalModel.fromCursorIndex(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return portalModel;
    }

    @Override
    public int update(PortalModel item) {
        return update(toContentValues(item), "network=? AND category=? AND appId= ?",
                new String[]{mNetwork, mCategory, item.getAppId()});
    }


    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.appCenterUri;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, "network=? AND category=? and _id in (select min(_id) from AppCenter where network=? AND category=? group by appId)", new String[]{mNetwork, mCategory, mNetwork, mCategory}, null);
    }

    /**
     * Returns every row in the current scope as models, duplicates included; a null or empty
     * cursor gives an empty list. The cursor starts before the first row, so the first moveToNext
     * reads row one.
     */
    public List<PortalModel> queryAll() {
        List<PortalModel> portalModelList = new ArrayList<>();
        Cursor cursor = query(null, "network=? AND category=?", new String[]{mNetwork, mCategory}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                portalModelList.add(PortalModel.fromCursorIndex(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return portalModelList;
    }

    /**
     * Typed columns of the AppCenter cache table, registered when the class loads. Names must
     * match the keys in toContentValues, which writes the boolean flags into INTEGER columns as 1
     * or 0.
     */
    public static final class AppCenterColumns implements BaseColumns {
        public static final SqliteTable table;

        static {
            table = new CacheTable("AppCenter");
            table.addTypedColumn("appId", Column.DataType.TEXT);
            table.addTypedColumn("appName", Column.DataType.TEXT);
            table.addTypedColumn("appLogo", Column.DataType.TEXT);
            table.addTypedColumn("packageName", Column.DataType.TEXT);
            table.addTypedColumn("appDldURL", Column.DataType.TEXT);
            table.addTypedColumn("webURL", Column.DataType.TEXT);
            table.addTypedColumn("appNote", Column.DataType.TEXT);
            table.addTypedColumn("appClientVersion", Column.DataType.TEXT);
            table.addTypedColumn("appType", Column.DataType.INTEGER);
            table.addTypedColumn("versionUpdateTime", Column.DataType.TEXT);
            table.addTypedColumn("deleted", Column.DataType.INTEGER);
            table.addTypedColumn("appActionMode", Column.DataType.INTEGER);
            table.addTypedColumn("portalType", Column.DataType.INTEGER);
            table.addTypedColumn("pid", Column.DataType.TEXT);
            table.addTypedColumn("reqStatus", Column.DataType.INTEGER);
            table.addTypedColumn("detailURL", Column.DataType.TEXT);
            table.addTypedColumn("expUrl", Column.DataType.TEXT);
            table.addTypedColumn("tagsStr", Column.DataType.TEXT);
            table.addTypedColumn("fIsFree", Column.DataType.INTEGER);
            table.addTypedColumn("isOrder", Column.DataType.INTEGER);
            table.addTypedColumn("isexpired", Column.DataType.INTEGER);
            table.addTypedColumn("infoUrlStr", Column.DataType.TEXT);
            table.addTypedColumn("isOpen", Column.DataType.INTEGER);
            table.addTypedColumn("fIsBout", Column.DataType.INTEGER);
            table.addTypedColumn("isAuth", Column.DataType.INTEGER);
            table.addTypedColumn("domainName", Column.DataType.TEXT);
            table.addTypedColumn("accessControl", Column.DataType.INTEGER);
            table.addTypedColumn("accessControlIndexUrl", Column.DataType.TEXT);
            table.addTypedColumn("canOpen", Column.DataType.INTEGER);
            table.addTypedColumn("orderUrl", Column.DataType.TEXT);
            table.addTypedColumn("orderState", Column.DataType.INTEGER);
            table.addTypedColumn("remainDay", Column.DataType.INTEGER);
            table.addTypedColumn("isPersonal", Column.DataType.INTEGER);
            table.addTypedColumn("openStatus", Column.DataType.INTEGER);
            table.addTypedColumn("FProfile", Column.DataType.TEXT);
        }
    }
}
