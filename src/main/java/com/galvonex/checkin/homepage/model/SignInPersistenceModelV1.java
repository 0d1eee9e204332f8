/*
 * Keeps check-in data in four local stores: sign records, sign points, one baseline configuration,
 * and offline sign records. Each store has its own database helper. Queries return null when a
 * helper field is null. The sign and offline lists are filtered down to records whose time
 * DateUtils.isToday accepts, while points and config are returned unfiltered. Every save replaces
 * a store's contents with deleteAll followed by bulkInsert. The sign and point saves catch
 * exceptions and only log them. The config save has no catch.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.CheckinPointHelper;
import com.galvonex.checkin.data.database.CheckinSignConfigData;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignHelperV1;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignInPersistenceModelV1 {
    private Context context;
    private CheckinSignHelperV1 signHelper;
    private CheckinPointHelper pointHelper;
    private CheckinSignConfigOfflineHelper configHelper;
    private CheckinSignOfflineHelper signOfflineHelper;

    public SignInPersistenceModelV1(Context context) {
        this.context = context;
        signHelper = new CheckinSignHelperV1(this.context, "");
        pointHelper = new CheckinPointHelper(this.context);
        configHelper = new CheckinSignConfigOfflineHelper(this.context, "");
        signOfflineHelper = new CheckinSignOfflineHelper(this.context, "");
    }

    /**
     * Any exception from the delete is caught and logged, so callers cannot tell whether the
     * records were removed.
     */
    public void clearSignList() {
        try {
            signHelper.deleteAll();
            Logger.info("SignInPersistenceModelV1", "deleteAllSignList 删除成功");
        } catch (Exception e) {
            Logger.info("SignInPersistenceModelV1", "deleteAllSignList 删除失败");
        }
    }

    /**
     * 获取基准经纬度
     */
    public LatLng getConfigLatLng() {
        if (configHelper == null) {
            return null;
        }
        // queryAll on the config helper yields a single config object, or null when none is
        // stored.
        CheckinSignConfigData config = configHelper.queryAll();

        if (config == null) {
            return null;
        }
        // Coordinates are stored as strings by saveConfig and parsed back here. For example,
        // 31.2304 is written as "31.2304" and read back as 31.2304. A stored value that cannot be
        // parsed makes parseDouble throw, and nothing here catches it.
        double latitude = Double.parseDouble(config.configLat);
        double longitude = Double.parseDouble(config.configLon);
        return new LatLng(latitude, longitude);
    }

    /**
     * 获取离线签到列表
     */
    public List<CheckinSignOfflineData> getOfflineSignList() {
        if (signOfflineHelper == null) {
            return null;
        }
        // Returns an empty list rather than null when no offline record falls on today. Null is
        // returned only when the helper is missing.
        List<CheckinSignOfflineData> datas = signOfflineHelper.queryAll();
        List<CheckinSignOfflineData> result = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); ++i) {
                final CheckinSignOfflineData data = datas.get(i);
                if (DateUtils.isToday(new Date(data.time))) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    public List<PointBean> getPointList() {
        if (pointHelper == null) {
            return null;
        }
        // Points are returned as stored, with no date filter and no copy.
        List<PointBean> pointList = pointHelper.queryAll();
        return pointList;
    }

    public CheckinSignConfigData getConfig() {
        if (configHelper == null) {
            return null;
        }
        CheckinSignConfigData config = configHelper.queryAll();
        return config;
    }

    public List<CheckinSignData> getSignList() {
        if (signHelper == null) {
            return null;
        }
        // Older records stay in the table but are dropped from the result. A table holding only
        // earlier days therefore yields an empty list.
        List<CheckinSignData> signList = signHelper.queryAll();
        List<CheckinSignData> result = new ArrayList<>();
        if (signList != null && signList.size() > 0) {
            for (int i = 0; i < signList.size(); ++i) {
                final CheckinSignData sign = signList.get(i);
                Date signDate = new Date(sign.time);
                if (DateUtils.isToday(signDate)) {
                    result.add(sign);
                }
            }
        }
        return result;
    }

    /**
     * True only when at least one point is stored. A null or empty list gives false.
     */
    public boolean hasPointList() {
        List<PointBean> pointList = getPointList();
        if (pointList != null && pointList.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasConfig() {
        if (configHelper == null) {
            return false;
        }
        CheckinSignConfigData config = configHelper.queryAll();
        return config != null;
    }

    /**
     * Counts only today's records, so a table holding only older records reports false.
     */
    public boolean hasSignList() {
        List<CheckinSignData> list = getSignList();
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public void savePointList(List<PointBean> pointList) {

        try {
            // If bulkInsert throws after deleteAll has run, the exception is only logged and the
            // table is left without the previous points.
            pointHelper.deleteAll();
            pointHelper.bulkInsert(pointList);
            Logger.info("SignInPersistenceModelV1", "insertPointList插入成功: " + pointList.toString());
        } catch (Exception e) {
            Logger.info("SignInPersistenceModelV1", "insertPointList 插入失败");
        }
    }

    public void saveSignList(List<CheckinSignData> signList) {

        try {
            signHelper.deleteAll();
            signHelper.bulkInsert(signList);
            // The success log includes the whole list's text. A null list throws here and ends in
            // the failure log line.
            Logger.info("SignInPersistenceModelV1", "insertSignList 插入成功: " + signList.toString());
        } catch (Exception e) {
            Logger.info("SignInPersistenceModelV1", "insertSignList 插入失败");
        }
    }

    public void saveConfig(String configHashcode, String configId, double latitude, double longitude) {
        if (configHelper == null) {
            return;
        }
        // At most one config row is kept: any previous row is removed before the new one is
        // inserted.
        configHelper.deleteAll();
        CheckinSignConfigData configData = new CheckinSignConfigData();
        configData.configData = configHashcode;
        configData.configId = configId;
        configData.configLat = Double.toString(latitude);
        configData.configLon = Double.toString(longitude);
        configHelper.bulkInsert(configData);
    }
}
