/*
 * Sends a verification message about a user and phone number as a JSON body with signed headers,
 * and ignores the reply. The getters and setters hold userId, phone, msg and msgType until
 * getPureJSON copies them into the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送验证消息
 */
@NBSInstrumented
public class SendVerifyMsgRequest extends PureJSONRequest<Void> {

    private String userId;
    private String phone;
    private String msg;
    /**
     * Defaults to 0, so the body carries msgType "0" when the setter is never called.
     */
    private int msgType = 0;

    public SendVerifyMsgRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/sendVerifyMsg"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();

        // Null fields are omitted because org.json removes a key whose value is null.
        object.put("userId", userId);
        object.put("phone", phone);
        object.put("msg", msg);
        // The type is sent as a string, e.g. 2 becomes "2".
        object.put("msgType", String.valueOf(msgType));

        return object.toString();
    }
}
