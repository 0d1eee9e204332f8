/*
 * Login request for a third-party token. The caller fills the fields through the setters, and
 * getPureJSON posts them to authByThirdToken along with the appkey and signature headers. The
 * reply is parsed by BaseLoginRequest into a LoginResult, with all the stored side effects that
 * brings.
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
 * 第三方授权登录请求
 */
@NBSInstrumented
public class LoginByThirdTokenRequest extends BaseLoginRequest {

    private String token;
    private String tokenSecret;
    private String appClientId;
    private String deviceId;
    private String deviceType;
    private String version;
    private String regSourceType;
    private String thirdType;
    private String thirdCode;
    private String checkBindPhone;
    private String regSource;
    // 注册所属的网络
    private String networkId;

    public LoginByThirdTokenRequest(Response.Callback2<LoginResult> listener) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/authByThirdToken"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Uses the same appkey and signature headers as the other newrest requests here.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // org.json removes a key when put is given null, so a field whose setter was never called
        // is left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        // The token pair is sent under the doToken and doTokenSecret keys, the same names
        // LoginByTokenRequest uses.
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
        // 第三方类型
        jsonObject.put("thirdType", thirdType);
        // 第三方类型身份
        jsonObject.put("thirdCode", thirdCode);
        // 请求第三方信息分类
        jsonObject.put("regSource", regSource);
        // 第三方登录下检查云之家账户是否绑定了手机号
        jsonObject.put("checkBindPhone", checkBindPhone);
        //注册所属的网络
        jsonObject.put("networkId", networkId);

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

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public void setCheckBindPhone(String checkBindPhone) {
        this.checkBindPhone = checkBindPhone;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }
}
