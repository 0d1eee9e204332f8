/*
 * Sends a phone number as the only JSON body field to the user getcode path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class GetCodeRequest extends BaseRequest {

    /**
     * This field is private, so it can be set only through setPhone. If it is never set, the body
     * is an empty object, because put drops null values.
     */
    private String phone;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/getcode");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject objJson = new JSONObject();
        objJson.put("phone", phone);
        return objJson;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
