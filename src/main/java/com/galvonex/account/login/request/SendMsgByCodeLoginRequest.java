/*
 * Builds the request that asks the server to send a login SMS code to a phone number. initialize
 * sets mode 2 and type 3 with the endpoint path. isBodyMode returns true, so the payload comes
 * from getJsonBody rather than from form params. getCommonParams supplies the appkey and signature
 * pair, and callers fill the four public fields before the body is built.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.FileNameUtils;
import com.dornemex.eas.eclite.support.net.NameValue;
import com.dornemex.eas.eclite.support.net.BaseRequest;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/**
 * 发送登录短信验证码
 */
public class SendMsgByCodeLoginRequest extends BaseRequest {
    /**
     * Joined with tokenSuffix and MD5-hashed into the "token" field; string concatenation turns a
     * null on either side into the text "null".
     */
    public String tokenPrefix;
    /**
     * Sent only as its MD5 hash, under "uuidKey".
     */
    public String uuidKey;
    public String phone;
    public String tokenSuffix;

    public SendMsgByCodeLoginRequest() {
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/newrest/sendMsgByCodeLogin");
    }

    @Override
    public NameValue[] getFormParams() {
        return null;
    }

    @Override
    public NameValue[] getCommonParams() {
        NameValue.PairBuilder builder = NameValue.of("appkey", "eHVudG9uZw");
        builder.add("signature", EnvConfig.getHeaderSignature2());
        return builder.build();
    }

    @Override
    public boolean isBodyMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("uuidKey", FileNameUtils.md5(uuidKey));
        obj.put("token", FileNameUtils.md5(tokenPrefix + tokenSuffix));
        obj.put("phone", phone);
        return obj;
    }
}
