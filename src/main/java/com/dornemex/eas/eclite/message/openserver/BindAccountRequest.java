/*
 * Builds the body for binding an account to a user. Callers fill the public fields, and
 * getJsonBody copies all eight into one JSON object under keys that match the field names. Body
 * mode is on and getFormParams returns null, so no form pairs go with the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.dornemex.eas.eclite.support.net.NameValue;

import org.json.JSONObject;

public class BindAccountRequest extends BaseRequest {

    public String userId;
    public String account;
    public String accountType;
    public String appClientId;
    public String checkCode; //验证码
    public String unionId;
    public String accessToken;
    public String wechatOpenId;

    @Override
    public void initialize() {
        setTypeAndPath(3, "openaccess/user/bindAccount");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject req = new JSONObject();
        req.put("userId", userId);
        req.put("account", account);
        req.put("accountType", accountType);
        req.put("appClientId", appClientId);
        req.put("checkCode", checkCode);
        req.put("unionId", unionId);
        req.put("accessToken", accessToken);
        req.put("wechatOpenId", wechatOpenId);

        return req;
    }
}
