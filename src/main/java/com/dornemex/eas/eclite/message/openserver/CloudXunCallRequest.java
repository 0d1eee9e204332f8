/*
 * Builds a body-mode request to openaccess/contacts/cloudXunCall that sends the caller id, the
 * target phone, the target receiver id and the stored open token as JSON. Instead of form
 * parameters, it supplies a fixed appkey and a header signature from EnvConfig as common
 * parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import app.store.AppPrefs;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class CloudXunCallRequest extends BaseRequest {

    public String toReceiverId;
    public String toPhone;
    public String userId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/contacts/cloudXunCall");
    }

    @Override
    public NameValue[] getCommonParams() {
        // The appkey is a fixed string, but the signature is fetched from EnvConfig on each call.
        NameValue.PairBuilder pairs = NameValue.of("appkey", "eHVudG9uZw");
        pairs.add("signature", EnvConfig.getHeaderSignature2());
        return pairs.build();
    }

    @Override
    public NameValue[] getFormParams() {
        // No form parameters are supplied; the fields travel in the JSON body built below.
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("toPhone", toPhone);
        // The token is read from AppPrefs when the body is built, not when the request object is
        // created.
        json.put("token", AppPrefs.getInstance().getOpenToken());
        json.put("toReceiverId", toReceiverId);
        return json;
    }
}
