/*
 * Value holder that copies a label's key, color, uri and id from a JSON object into public fields;
 * a null object leaves all four fields null.
 */
package com.galvonex.im.chat.entity.appLink;

import org.json.JSONObject;

public class AppLabelItem {
    public String labelKey;
    public String labelColor;
    public String labelUri;

    public String labelId;

    public AppLabelItem(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        // optString gives an empty string for a missing key, so an absent entry becomes "" rather
        // than null.
        labelKey = jsonObject.optString("key");
        labelColor = jsonObject.optString("color");
        labelUri = jsonObject.optString("uri");
        labelId = jsonObject.optString("id");
    }
}
