/*
 * Parses device entries from JSON into public-field objects and collects a JSON array of them into
 * a list.
 */
package com.melvenix.android.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrustedDevice {
    public String deviceId;
    public String deviceName;
    public String userId;
    public String deviceOSVersion;
    public String deviceBrand;
    public String deviceOS;
    public String deviceIdentifier;


    /**
     * A null object leaves every field null; otherwise optString gives empty strings for missing
     * keys.
     */
    public TrustedDevice(JSONObject jsonObject) {
        if (jsonObject != null) {
            userId = jsonObject.optString("userid");
            deviceId = jsonObject.optString("deviceId");
            deviceName = jsonObject.optString("deviceName");
            deviceOSVersion = jsonObject.optString("deviceOSVersion");
            deviceBrand = jsonObject.optString("deviceBrand");
            deviceOS = jsonObject.optString("deviceOS");
            deviceIdentifier = jsonObject.optString("deviceIdentifier");
        }
    }

    public static List<TrustedDevice> getTrustDevices(JSONArray json) {
        // Null or empty input returns null, not an empty list.
        if (json == null || json.length() <= 0)
            return null;
        List<TrustedDevice> devices = new ArrayList<>();
        for (int i = 0; i < json.length(); ++i) {
            TrustedDevice device = new TrustedDevice(json.optJSONObject(i));
            // userId is null only when the element was not a JSON object, so this check skips such
            // elements.
            if (device.userId != null)
                devices.add(device);
        }
        return devices;
    }
}
