/*
 * Describes one attendance check point: a location, its work-time windows and its allowed Wi-Fi
 * networks. It can be built empty, keeping the field defaults, or from a JSON object that
 * overwrites every field. It converts to a SignPointInfo for the sign-in side.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckPointInfo implements Serializable, IProguardKeeper {
    public String positionName;

    public String id;

    public double lat;

    public double lng;

    public String address;

    public String wifis;

    /**
     * These time and count defaults survive only in the no-arg constructor. The JSON constructor
     * overwrites them: optString gives "" and optInt gives 0 for a missing key, so a missing
     * offset becomes 0, not 300.
     */
    public String startWorkBegin = "08:30";

    public String startWorkEnd = "12:00";

    public String endWorkBegin = "13:30";

    public String endWorkEnd = "18:00";

    public int offset = 300;

    public String positionNameRemark;

    public int clockInSectionTimes = 2;

    public ArrayList<CheckPointWifiInfo> wifiInfo_list = new ArrayList<CheckPointWifiInfo>();

    public CheckPointInfo() {

    }

    public SignPointInfo toSignPointInfo() {
        // The argument order is id, alias, name, address, then longitude before latitude.
        return new SignPointInfo(id, positionNameRemark, positionName, address, lng, lat, offset);
    }

    public CheckPointInfo(JSONObject json){
         this.positionName = json.optString("positionName");
        this.positionNameRemark =  json.optString("alias");
         this.id = json.optString("id");
         this.startWorkBegin = json.optString("startWorkBegin");
         this.startWorkEnd = json.optString("startWorkEnd");
         this.endWorkBegin = json.optString("endWorkBegin");
         this.endWorkEnd = json.optString("endWorkEnd");
         this.address = json.optString("address");
        // optDouble yields NaN when the key is absent, unlike the 0.0 default of the no-arg
        // constructor.
        this.lat = json.optDouble("lat");
        this.lng = json.optDouble("lng");
         this.offset = json.optInt("offset");
         this.clockInSectionTimes = json.optInt("clockInSectionTimes");
        // wifis keeps the raw JSON array text, while wifiInfo_list receives a parsed
        // CheckPointWifiInfo for each element in array order.
        if(json.optJSONArray("wifis") != null) {
            this.wifis =  json.optJSONArray("wifis").toString() ;
            JSONArray jsonArray = json.optJSONArray("wifis");
            for(int i = 0;i < jsonArray.length();i++){
                JSONObject jsonObject =  jsonArray.optJSONObject(i);
                CheckPointWifiInfo checkPointWifiInfo = new CheckPointWifiInfo(jsonObject);
                this.wifiInfo_list.add(checkPointWifiInfo);
            }
        }
    }
}
