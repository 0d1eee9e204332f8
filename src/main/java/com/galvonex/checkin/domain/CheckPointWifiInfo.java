/*
 * Holds one Wi-Fi entry of a check point. Its JSON constructor detects and strips a renameTitle
 * suffix from the SSID, recording it in isRepeat.
 */
package com.galvonex.checkin.domain;

import com.galvonex.checkin.activity.MoBileSignSelectWifiActivity;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckPointWifiInfo implements Serializable, IProguardKeeper{
    public String bssid;
    public String lastUsedDate;
    public String ssid;
    public int type;
    public boolean isRepeat;


    public CheckPointWifiInfo(){

    }

    public CheckPointWifiInfo(JSONObject json){
        this.bssid = json.optString("bssid");
        this.ssid = json.optString("ssid");
        // A matching suffix sets isRepeat and removes the last three characters. The trim removes
        // the whole suffix only when renameTitle is three characters long.
        if(this.ssid.endsWith(MoBileSignSelectWifiActivity.renameTitle)){
            this.isRepeat = true;
            this.ssid = this.ssid.substring(0,this.ssid.length() - 3);
        }
        this.lastUsedDate = json.optString("lastUsedDate");
        this.type = json.optInt("type");
    }

}
