/*
 * Logs in with a token pair plus device, OS and app details posted to authbydotoken. The body is
 * built from fields set through the setters, and the reply goes through BaseLoginRequest's parse,
 * which stores the new session.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据token登陆
 */
@NBSInstrumented
public class LoginByTokenRequest extends BaseLoginRequest {

    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String osVersion;
    private String networkId;
    private String appId;

    public LoginByTokenRequest(Response.Callback2<LoginResult> listener) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/authbydotoken"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the appkey and signature entries to the base headers.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Setters that were never called leave their field null, and org.json drops a key that is
        // put with null, so such fields are missing from the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("doToken", token);
        jsonObject.put("doTokenSecret", tokenSecret);
        // 分配给客户端的ID
        jsonObject.put("appClientId", appClientId);
        // 设备ID
        jsonObject.put("deviceId", deviceId);
        // 设备类型
        jsonObject.put("deviceType", deviceType);
        // 设备本身的版本
        jsonObject.put("version", version);
        // 操作系统版本
        jsonObject.put("osVersion", osVersion);
        //注册所属的网络
        jsonObject.put("networkId", networkId);
        // 注册所属的应用
        jsonObject.put("appId", appId);

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
