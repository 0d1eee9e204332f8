/*
 * Gathers four local database helpers behind one object for the check-in feature: sign records,
 * check-in points, offline sign records and one offline sign configuration. The constructor builds
 * every helper from the same Context, so a new instance can read or write at once. List saves
 * replace the stored table wholesale by deleting all rows and then bulk inserting, while
 * single-record saves append. Reads of sign records keep only the current day's rows. Write
 * failures for sign and point data are caught and only logged, so callers get no error back.
 */
package com.aldemex.checkin.model;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.aldemex.checkin.data.database.CheckinSignHelperVV;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.data.database.CheckinPointHelper;
import com.galvonex.checkin.data.database.CheckinSignConfigData;
import com.galvonex.checkin.data.database.CheckinSignConfigOfflineHelper;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.logsdk.SyncLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 签到数据持久化
 *
 */
public class SignInPersistenceModelVV {
    private Context context;
    private CheckinSignHelperVV signHelper;
    private CheckinPointHelper pointHelper;
    private CheckinSignConfigOfflineHelper configOfflineHelper;
    private CheckinSignOfflineHelper signOfflineHelper;


    public SignInPersistenceModelVV(Context context) {
        this.context = context;
        signHelper = new CheckinSignHelperVV(context, "");
        pointHelper = new CheckinPointHelper(context);
        configOfflineHelper = new CheckinSignConfigOfflineHelper(context, "");
        signOfflineHelper = new CheckinSignOfflineHelper(context, "");

    }

    /**
     * The delete runs before the insert, so if bulkInsert throws, the table is left empty and the
     * failure shows only in the log.
     */
    public void saveSignList(List<CheckinSignData> signList) {
        try {
            signHelper.deleteAll();
            signHelper.bulkInsert(signList);//批量保存
            SyncLog.info("SignInPersistenceModelVV", "insertSignList 插入成功: " + signList.toString());
        } catch (Exception e) {
            SyncLog.info("SignInPersistenceModelVV", "insertSignList 插入失败");
        }
    }

    /**
     * 获取今天的签到记录
     */
    public List<CheckinSignData> getSignList() {
        if (signHelper == null) {
            return null;
        }
        /**
         * 返回给控制器
         */
        List<CheckinSignData> backList = new ArrayList<>();
        /**
         * 查询的数据库的
         */
        List<CheckinSignData> resultList = signHelper.queryAll();
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                CheckinSignData data = resultList.get(i);
                //过滤一下,本地数据库可能有不是当天的数据
                if (DateUtils.isCurrentDay(new Date(data.time))) {
                    backList.add(data);
                }
            }
        }
        return backList;
    }

    /**
     * Returns 0 whether or not the insert succeeded, so the result carries no status.
     */
    public int saveSign(CheckinSignData sign) {
        try {
            signHelper.insert(sign);
            SyncLog.info("SignInPersistenceModelVV", "insertSign 插入成功 data: " + sign.toString());
        } catch (Exception e) {
            SyncLog.info("SignInPersistenceModelVV", "insertSign 插入失败");
        }
        return 0;
    }

    public void savePointList(List<PointBean> pointList) {
        try {
            pointHelper.deleteAll();
            pointHelper.bulkInsert(pointList);
            SyncLog.info("SignInPersistenceModelVV", "insertPointList插入成功: " + pointList.toString());
        } catch (Exception e) {
            SyncLog.info("SignInPersistenceModelVV", "insertPointList 插入失败");
        }
    }

    /**
     * Unlike the sign reads, there is no day filter, so the points are whatever the last
     * savePointList stored.
     */
    public List<PointBean> getPointList() {
        return pointHelper.queryAll();
    }

    public int saveOfflineSign(CheckinSignOfflineData sign) {
        try {
            signOfflineHelper.insert(sign);
            SyncLog.info("SignInPersistenceModelVV", "insertSignOffline 插入成功");
        } catch (Exception e) {
            SyncLog.info("SignInPersistenceModelVV", "insertSignOffline 插入失败");
        }
        return 0;
    }

    /**
     * Applies the same current-day filter as getSignList, here to offline records; older offline
     * rows remain stored but are not returned.
     */
    public List<CheckinSignOfflineData> getOfflineSignList() {
        if (signOfflineHelper == null) {
            return null;
        }
        /**
         * 给控制器的处理过后的数据
         */
        List<CheckinSignOfflineData> backList = new ArrayList<>();
        /**
         * 查询数据库的数据
         */
        List<CheckinSignOfflineData> resultList = signOfflineHelper.queryAll();
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                CheckinSignOfflineData data = resultList.get(i);
                if (DateUtils.isCurrentDay(new Date(data.time))) {
                    backList.add(data);
                }
            }
        }
        return backList;
    }

    /**
     * Deleting first keeps at most one config row. The coordinates are stored as decimal strings,
     * for example 31.2 becomes "31.2", which getConfigLatLng parses back to the same double. There
     * is no try block here, so helper exceptions reach the caller.
     */
    public void saveSignConfig(String configData, String configId, double lat, double lon) {
        if (configOfflineHelper == null) {
            return;
        }
        configOfflineHelper.deleteAll();
        CheckinSignConfigData config = new CheckinSignConfigData();
        config.configData = configData;
        config.configId = configId;
        config.configLat = Double.toString(lat);
        config.configLon = Double.toString(lon);
        configOfflineHelper.bulkInsert(config);
    }

    /**
     * queryAll on this helper yields a single config object, not a list, or null when none is
     * stored.
     */
    public CheckinSignConfigData getSignConfig() {
        if (configOfflineHelper == null) {
            return null;
        }
        return configOfflineHelper.queryAll();
    }

    /**
     * Runs the same query as getSignConfig and reports only whether a row exists.
     */
    public boolean hasSignConfig() {
        if (configOfflineHelper == null) {
            return false;
        }
        CheckinSignConfigData configData = configOfflineHelper.queryAll();
        if (configData != null) {
            return true;
        }
        return false;
    }

    public LatLng getConfigLatLng() {
        if (configOfflineHelper == null) {
            return null;
        }
        CheckinSignConfigData configData = configOfflineHelper.queryAll();
        if (configData == null) {
            return null;
        }
        // Neither parse is caught, so a non-numeric stored string throws NumberFormatException and
        // a null one throws NullPointerException to the caller; values written by saveSignConfig
        // always parse.
        double latitude = Double.parseDouble(configData.configLat);
        double longitude = Double.parseDouble(configData.configLon);
        return new LatLng(latitude, longitude);
    }

    /**
     * Clears only the sign table; offline signs, points and the config are kept.
     */
    public void clearSignList() {
        try {
            signHelper.deleteAll();
            SyncLog.info("SignInPersistenceModelVV", "deleteAllSignList 删除成功");
        } catch (Exception e) {
            SyncLog.info("SignInPersistenceModelVV", "deleteAllSignList 删除失败");
        }
    }

}
