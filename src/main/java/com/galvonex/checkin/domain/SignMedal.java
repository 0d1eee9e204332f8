package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Medal prompt that comes with a sign result ("medal" of the sign JSON).
 */
public class SignMedal implements Serializable, IProguardKeeper {
    public boolean isAlert;
    public int alertType;
    public String appId;
    public String title;
    public String content;
    public String detailAddress;
    public String leftBtnText;
    public String rightBtnText;
    public String picUrl;
    public int priority;

    public SignMedal() {
    }

    public SignMedal(JSONObject json) {
        isAlert = json.optBoolean("alert");
        alertType = json.optInt("alertType");
        appId = json.optString("appId", null);
        title = json.optString("title", null);
        content = json.optString("content", null);
        detailAddress = json.optString("detailAddress", null);
        leftBtnText = json.optString("leftBtnText", null);
        rightBtnText = json.optString("rightBtnText", null);
        picUrl = json.optString("picUrl", null);
        priority = json.optInt("priority");
    }
}
