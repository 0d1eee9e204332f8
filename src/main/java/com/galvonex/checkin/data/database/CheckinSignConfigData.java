/*
 * Holds one saved location configuration: the raw JSON text in configData, its configId, and a
 * latitude/longitude pair, all defaulting to empty strings. An instance is filled either from a
 * signconfigoffline row via fromCursor or from a JSONObject via the second constructor.
 * CheckinSignConfigOfflineHelper writes the same four fields back as columns.
 */
package com.galvonex.checkin.data.database;

import android.database.Cursor;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 位置配置信息类
 */
@NBSInstrumented
public class CheckinSignConfigData {
    /**
     * 保存的配置数据（savedate）.
     */
    public String configData = "";

    /**
     * 配置id.
     */
    public String configId = "";

    /**
     * 位置配置信息 纬度.
     */
    public String configLat = "";

    /**
     * 位置配置信息 经度.
     */
    public String configLon = "";

    @Override
    public String toString() {
        return "CheckinSignConfigData: configId: " + configId + " configData: " + configData
                + " configLat: " + configLat + " configLon:" + configLon;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must position the cursor
     * first. Any exception is swallowed, such as one from getString on a column that is missing or
     * has no current row. Fields read before the failure keep their values, and the rest keep
     * their empty defaults.
     */
    public static CheckinSignConfigData fromCursor(Cursor cursor) {
        CheckinSignConfigData checkinSignData = new CheckinSignConfigData();
        try {
            checkinSignData.configData = cursor.getString(cursor.getColumnIndex(CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.SAVE_DATE));
            checkinSignData.configId = cursor.getString(cursor.getColumnIndex(CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.CONFIG_ID));
            checkinSignData.configLat = cursor.getString(cursor.getColumnIndex(CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.CONFIG_LAT));
            checkinSignData.configLon = cursor.getString(cursor.getColumnIndex(CheckinSignConfigOfflineHelper.SignConfigOfflineDBInfo.CONFIG_LON));

        }catch (Exception e){
        }
        return checkinSignData;
    }

    public CheckinSignConfigData() {

    }




    public CheckinSignConfigData(JSONObject object) {
        if (object != null) {
            // object is typed JSONObject and is non-null here, so the instanceof test always picks
            // the instrumentation toString branch. configData therefore holds the whole object's
            // JSON text.
            this.configData = (!(object instanceof JSONObject)) ? object.toString() : NBSJSONObjectInstrumentation.toString(object);
            JSONObject data = object.optJSONObject("data");
            // configId is taken from the top-level object; "data" only decides whether it is read.
            // {"configId":"a","data":{}} gives "a", while {"configId":"a"} leaves configId as "".
            if (data != null) {
                this.configId = object.optString("configId");
            }
        }
    }


}
