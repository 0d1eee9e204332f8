/*
 * Builds a request that looks up a user by open id and phone number, sending both as a JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class UserQueryRequest extends BaseRequest{
    public String openId;
    public String phone;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/user/xxxx");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // With org.json, a null openId or phone removes that key, so {"phone":"p"} results when
        // openId is unset.
        JSONObject object=new JSONObject();
        object.put("openId",openId);
        object.put("phone",phone);
        return object;
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    /**
     * Returning true sends the JSON object as the request body, and getFormParams supplies no form
     * fields.
     */
    @Override
    public boolean isBodyMode() {
        return true;
    }
}
