/*
 * Signed request for a phone-binding code for an openId and a phone number. The same three values
 * are built twice, once as form pairs and once as a JSON body, and isBodyMode returns true.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.SignedRequest;

import org.json.JSONObject;

public class FetchPhoneBindCodeRequest extends SignedRequest {

    public String openId;
    public String phone;
    /**
     * Defaults to "0" and is sent as given under the voiceCode key, in both the form pairs and the
     * body.
     */
    public String voiceCode = "0";

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/user/phonebind/fetchcode");
    }

    @Override
    public NameValue[] getFormParams() {
        NameValue.PairBuilder builder = NameValue.of("openId", this.openId);
        builder.add("phone", phone);
        builder.add("voiceCode", voiceCode);
        return builder.build();
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject req = new JSONObject();
        req.put("openId", this.openId);
        req.put("phone", this.phone);
        req.put("voiceCode", this.voiceCode);

        return req;
    }

}
