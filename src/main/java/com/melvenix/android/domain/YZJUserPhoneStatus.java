package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Whether a phone number belongs to an active user of the app. */
public class YZJUserPhoneStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public String phone = "";
    public boolean status;

    public YZJUserPhoneStatus() {
    }

    public YZJUserPhoneStatus(JSONObject json) {
        if (json == null) {
            return;
        }
        phone = json.optString("phone", "");
        status = json.optBoolean("status", json.optInt("status", 0) == 1);
    }

    /** Every entry of the array; null gives an empty list. */
    public static List<YZJUserPhoneStatus> getAllPhonesStatus(JSONArray array) {
        List<YZJUserPhoneStatus> list = new ArrayList<YZJUserPhoneStatus>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new YZJUserPhoneStatus(item));
            }
        }
        return list;
    }
}
