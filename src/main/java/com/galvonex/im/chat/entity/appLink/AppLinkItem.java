/*
 * Value holder that copies a link's name, uri, action and goto entries from a JSON object; a null
 * object leaves every field null.
 */
package com.galvonex.im.chat.entity.appLink;

import org.json.JSONObject;

public class AppLinkItem {
    public String itemName;
    public String itemUri;
    public String itemAction;

    public String itemGoto;

    public AppLinkItem(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        // Missing keys become empty strings through optString, not null.
        itemName = jsonObject.optString("name");
        itemUri = jsonObject.optString("uri");
        itemAction = jsonObject.optString("action");
        itemGoto = jsonObject.optString("goto");
    }
}
