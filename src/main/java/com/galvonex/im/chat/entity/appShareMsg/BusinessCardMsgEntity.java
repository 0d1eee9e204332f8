/*
 * Business card share message that reads its display fields and an external user id out of the
 * paramJson string. The RecMessageItem constructor passes the item to the parent first and then
 * calls parseParam, so the parsed values are set last. The no-argument constructor parses nothing.
 */
package com.galvonex.im.chat.entity.appShareMsg;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名片
 */
public class BusinessCardMsgEntity extends AppShareMsgEntity {
    /**
     * Taken from the "extUserId" key and left null until parseParam succeeds.
     */
    public String extUserId;

    @Override
    public void parseParam() {
        // Both an empty string and the literal text "null" skip parsing, which leaves every field
        // as it was.
        if (TextUtils.isEmpty(paramJson) || TextUtils.equals("null", paramJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            appParamContent = jsonObject.optString("content");
            appName = jsonObject.optString("appName");
            title = jsonObject.optString("title");

            lightAppId = jsonObject.optString("lightAppId");
            thumbUrl = jsonObject.optString("thumbUrl");
            pubAccId = jsonObject.optString("pubAccId");
            // optInt returns 0 when unreadMonitor or customStyle is missing or not numeric.
            unreadMonitor = jsonObject.optInt("unreadMonitor");
            webpageUrl = jsonObject.optString("webpageUrl");
            primaryContent = jsonObject.optString("primaryContent");
            customStyle = jsonObject.optInt("customStyle");
            contentUrl = jsonObject.optString("contentUrl");
            extUserId = jsonObject.optString("extUserId");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public BusinessCardMsgEntity() {
    }

    public BusinessCardMsgEntity(RecMessageItem item) {
        super(item);
        // parseParam reads the paramJson field, so it runs after super(item); without this call
        // the parsed fields keep their defaults.
        parseParam();
    }

}
