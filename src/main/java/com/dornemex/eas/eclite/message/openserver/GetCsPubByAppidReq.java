/*
 * Builds a BaseRequest in body mode and mode 2 for openaccess/lightapp/getCsPubByAppid, carrying
 * the appId and, optionally, a type.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class GetCsPubByAppidReq extends BaseRequest {

    public String appId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/lightapp/getCsPubByAppid");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("appId", this.appId);
        // type2 is sent as "type" only when it is neither null nor empty, so the default null
        // leaves the key out entirely.
        if (!TextUtils.isEmpty(type2)) {
            jsonBody.put("type", this.type2);
        }
        return jsonBody;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    public String type2 = null;
}
