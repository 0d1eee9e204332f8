/*
 * Password login: posts eid, user name, password and device details to user/login and parses the
 * reply through BaseLoginRequest. There is no header override, so only the base class headers are
 * sent.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;

import app.header.UserAgent;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通密码登录请求对象
 */
@NBSInstrumented
public class LoginRequest extends BaseLoginRequest {

    private String eid;
    private String userName;
    private String password;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String accountType;//账号类型

    public LoginRequest(Response.Callback2<LoginResult> listener) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/login"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("userName", userName);
        // 密码
        jsonObject.put("password", password);
        // 分配给客户端的ID
        jsonObject.put("appClientId", appClientId);
        // 设备ID
        jsonObject.put("deviceId", deviceId);
        // 设备类型
        jsonObject.put("deviceType", deviceType);
        //账号类型
        if (!TextUtils.isEmpty(accountType)) {
            // accountType is added only when it is non-empty. The other fields are sent even when
            // empty and are left out only when null.
            jsonObject.put("accountType", accountType);
        }
        //登录携带语言信息
        jsonObject.put("ua", UserAgent.getUserAgent() + ";lang:" + LanguageUtils.getLanguage() + ";");
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
