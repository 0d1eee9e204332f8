/*
 * Signed request that posts flag, phone, a type, voiceCode and unionId to the sendByToken path.
 * Which type is sent depends on whether userId is set.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class SendByTokenRequest extends SignedRequest {

    public String flag;
    public String phone;
    public String type6;
    public String userId;

    public String voiceCode = "0";
    public String unionId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/sendByToken");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("flag", flag);
        jsonObject.put("phone", phone);
        // Example: with userId "u1" and type6 "A", the body gets userId "u1" and type WECHAT, and
        // type6 is dropped. With an empty or null userId, type6 is sent as type, or no type is
        // sent when type6 is null.
        if (!TextUtils.isEmpty(userId)) {
            jsonObject.put("userId", userId);
            jsonObject.put("type", "WECHAT");
        } else {
            if (type6 != null)
                jsonObject.put("type", type6);
        }
        jsonObject.put("voiceCode", voiceCode);
        jsonObject.put("unionId", unionId);
        return jsonObject;
    }
}
