/*
 * Keeps check-in data on the device through three provider-backed helpers, all created with an
 * empty category: sign records, a single offline configuration row and offline sign records.
 * Saving sign data replaces all stored records, and saving a configuration deletes the old row
 * before inserting the new one. The configuration's coordinates are stored as text and parsed back
 * into a LatLng on read.
 */
package com.galvonex.checkin.oldversion;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.database.CheckinSignConfigData;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.logsdk.Logger;

import java.util.List;

public class CheckinPersistenceModel {
    private CheckinSignHelper signHelper;
    private CheckinSignConfigOfflineHelper configOfflineHelper;
    private CheckinSignOfflineHelper offlineHelper;
    private Context context;

    /**
     * All three helpers use the empty category, so deleteAll and queries act on rows stored under
     * that category.
     */
    public CheckinPersistenceModel(Context context) {
        this.context = context;
        signHelper = new CheckinSignHelper(this.context, "");
        configOfflineHelper = new CheckinSignConfigOfflineHelper(this.context, "");

        offlineHelper = new CheckinSignOfflineHelper(this.context, "");
    }

    /**
     * Replaces all stored sign records with datalist. Any exception, including a null datalist, is
     * logged and swallowed, and callers get no failure signal.
     */
    public void saveSignData(List<CheckinSignData> datalist) {
        try {
            signHelper.deleteAll();
            signHelper.bulkInsert(datalist);
            Logger.info("CheckinPersistenceModel", "签到数据库 数据 插入成功 datalist: " + datalist.toString());
        } catch (Exception e) {
            Logger.info("CheckinPersistenceModel", "签到数据库 数据 插入失败");
        }
    }

    /**
     * Keeps at most one configuration by deleting before inserting. The coordinates are written
     * with Double.toString, for example 31.2304 becomes "31.2304", so getConfigLatLng can parse
     * them back.
     */
    public void saveConfig(String data, String id, double latitude, double longitude) {
        if (this.configOfflineHelper == null) {
            return;
        }

        this.configOfflineHelper.deleteAll();
        CheckinSignConfigData sign = new CheckinSignConfigData();
        sign.configData = data;
        sign.configId = id;
        sign.configLat = Double.toString(latitude);
        sign.configLon = Double.toString(longitude);
        configOfflineHelper.bulkInsert(sign);
    }


    public void clearSignData() {
        try {
            signHelper.deleteAll();
            Logger.info("CheckinPersistenceModel", "签到数据库 数据 删除成功");
        } catch (Exception e) {
            Logger.info("CheckinPersistenceModel", "签到数据库 数据 删除失败");
        }
    }


    /**
     * Returns true only when the query returns a list with at least one record. A null cursor
     * result counts as no data.
     */
    public boolean hasSignData() {
        if (this.signHelper == null) {
            return false;
        }
        List<CheckinSignData> datalist = this.signHelper.queryAll();
        return datalist != null && datalist.size() > 0;
    }

    public List<CheckinSignData> getSignList() {
        if (this.signHelper == null) {
            return null;
        }

        return this.signHelper.queryAll();
    }

    public CheckinSignConfigData getConfigData() {
        if (this.configOfflineHelper == null) {
            return null;
        }

        return this.configOfflineHelper.queryAll();
    }

    public List<CheckinSignOfflineData> getOfflineSignList() {
        if (this.signHelper == null) {
            return null;
        }
        return this.offlineHelper.queryAll();
    }

    public boolean hasConfig() {
        if (this.configOfflineHelper == null) {
            return false;
        }
        return this.configOfflineHelper.queryAll() != null;
    }

    /**
     * Returns null when no configuration row exists. Coordinates that cannot be parsed make
     * Double.parseDouble throw.
     */
    public LatLng getConfigLatLng() {
        if (this.configOfflineHelper == null) {
            return null;
        }
        CheckinSignConfigData data = this.configOfflineHelper.queryAll();
        if (data == null) {
            return null;
        }
        return new LatLng(Double.parseDouble(data.configLat), Double.parseDouble(data.configLon));
    }
}
