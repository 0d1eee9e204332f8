/*
 * Models one check-in record: where and how the user signed (coordinates, Wi-Fi ssid/bssid, token,
 * photo ids), which configuration, point and team it belongs to, and when. Every new instance gets
 * a fresh local id from AppUtils.generateUuid, and CheckinSignHelperV1 uses that id together with
 * date to find its row again. fromCursor rebuilds a record from a checkinsigndb row, and toJson
 * serializes the public fields with Gson.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.logsdk.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到打卡信息类
 */
@NBSInstrumented
public class CheckinSignData implements Serializable {
    /**
     * 签到类型 :1地点签到，2扫码签到.
     * 默认值为： 1
     */
    public int signType = 1;

    /**
     * 签到经度信息
     * 默认值为： 0
     */
    public double lng = 0;

    /**
     * 签到纬度信息
     * 默认值为： 0
     */
    public double lat = 0;

    /**
     * ssid信息.
     * 默认值为： ""
     */
    public String ssid = "";

    /**
     * bssid信息.
     * 默认值为： ""
     */
    public String bssid = "";

    /**
     * 打卡的Wi-Fi检测ids.
     * 默认值为： ""
     */
    public String photoIds = "";

    /**
     * 打卡的Wi-Fi检测得到的token.
     * 默认值为： ""
     */
    public String token = "";

    /**
     * 打卡对应的配置id.
     * 默认值为： ""
     */
    public String configId = "";

    /**
     * feature.
     * 默认值为： ""
     */
    public String feature = "";

    /**
     * scanResults detail.
     * 默认值为： ""
     */
    public String featureDetail = "";

    /**
     * 备注信息.
     * 默认值为： ""
     */
    public String remark = "";

    /**
     * 打卡对应的recordId.
     * 默认值为： ""
     */
    public String recordId = "";

    /**
     * 本地记录id，创建时自动生成.
     */
    public String id = "";

    /**
     * 针对签到点，才需要
     */
    public int pointIndex;

    /**
     * 点位簽到的点位类型
     * normal 正常点
     * start 出门
     * end 回家
     */
    public String pointType;

    /**
     * 签到点id
     */
    public String pointId;

    /**
     * 在那个组内签到的
     */
    public String teamId;

    /**
     * 组的名称
     */
    public String teamName;

    /**
     * 签到日期.
     * 默认值为： ""
     */
    public String date = "";

    /**
     * clockInType 位置配置信息类型：（ 1代表固定位置（家相关位置），2代表移动位置（公司相关位置）.
     */
    public int clockInType = 0;

    /**
     * 签到时间.
     * 默认值为： 0
     */
    public long time = 0;

    /**
     * 签到附件信息
     */
    public List<StatusAttachment> attachment = new ArrayList<>();

    /**
     * Runs for every new instance, including the one fromCursor creates.
     */
    public CheckinSignData() {
        id = AppUtils.generateUuid();
    }

    public static CheckinSignData fromCursor(Cursor cursor) {
        // No id column is read below, so a record rebuilt here keeps the id the constructor just
        // generated.
        CheckinSignData checkinSignData = new CheckinSignData();
        try {
            // configId is filled from config_id here and again from configid further down, so the
            // later column wins. CheckinSignHelperV1 writes the same value into both.
            checkinSignData.date = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.SIGN_DATE));
            checkinSignData.configId = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CONFIG_ID));
            // Coordinates come back as text and are parsed. Null or unparsable text throws, the
            // catch below ends the method, and every later field keeps its default.
            checkinSignData.lng = Double.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.LONGITUDE)));
            checkinSignData.lat = Double.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.LATITUDE)));
            checkinSignData.ssid = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.SSID));
            checkinSignData.bssid = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.BSSID));
            checkinSignData.photoIds = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.PHOTOIDS));
            checkinSignData.token = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.TOKEN));
            checkinSignData.configId = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CONFIGID));
            checkinSignData.feature = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.FEATURE));
            checkinSignData.featureDetail = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.FEATUREDETAIL));
            checkinSignData.remark = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.REMARK));
            checkinSignData.recordId = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.RECORDID));
            // time is stored as text, so it is parsed back with Long.valueOf. An empty or null
            // value ends the reads the same way.
            checkinSignData.time = Long.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.TIME)));
            checkinSignData.clockInType = Integer.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.CLOCKINTYPE)));
            // The helper stores pointIndex with String.valueOf, so for example 3 goes in as "3"
            // and returns as 3.
            checkinSignData.pointIndex = Integer.valueOf(cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTINDEX)));
            checkinSignData.pointType = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTTYPE));
            checkinSignData.pointId = cursor.getString(cursor.getColumnIndex(CheckinSignHelperV1.SignDBInfo.POINTID));
            // teamId and teamName are read by literal name. These columns exist in the
            // checkinsigndb create statement but not in SignDBInfo.
            checkinSignData.teamId = cursor.getString(cursor.getColumnIndex("teamId"));
            checkinSignData.teamName = cursor.getString(cursor.getColumnIndex("teamName"));
        }catch (Exception e){
            // The error is only logged, so callers receive a partly filled record rather than
            // null.
            Logger.error(e.getMessage());
        }
        return checkinSignData;
    }

    public String toJson() {
        // Serializes every public field, attachment list included, through the instrumentation
        // wrapper around Gson.
        return NBSGsonInstrumentation.toJson(new Gson(), this);
    }

    @Override
    public String toString() {
        // Debug text only. It leaves out signType and the point and team fields.
        return "CheckinSignData: ["
                + " lng: " + lng
                + " lat: " + lat
                + " ssid: " + ssid
                + " bssid: " + bssid
                + " photoIds: " + photoIds
                + "\n token: " + token
                + " configId: " + configId
                + " remark:" + remark
                + " recordId: " + recordId
                + " id: " + id
                + " date: " + date
                + " clockInType: " + clockInType
                + "\n time: " + time
                + " feature: " + feature
                + " featureDetail: " + featureDetail
                + " attachment: " + attachment
                + "]";
    }
}
