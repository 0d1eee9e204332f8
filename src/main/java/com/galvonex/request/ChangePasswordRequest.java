/*
 * Sets a new password for a phone number and proves the request with a check code rather than with
 * the old password. The reply body is ignored. The values come through the constructor, and
 * getPureJSON puts them in the body.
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
 *
 * 修改密码
 *
 */
@NBSInstrumented
public class ChangePasswordRequest extends PureJSONRequest<Void> {

    private String phone;
    private String password;
    private String checkCode;

    public ChangePasswordRequest(String phone,String password,String checkCode,Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/changePassword"), callback);
        this.phone = phone;
        this.password = password;
        this.checkCode = checkCode;
    }

    /**
     * Adds the fixed appkey and the EnvConfig signature on top of the base headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey","eHVudG9uZw");
        headerParams.put("signature",EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }

    /**
     * Key order does not matter in a JSON object, so writing checkCode before password does not
     * change how the body is read.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("phone",phone);

        jo.put("checkCode",checkCode);
        jo.put("password",password);
        return jo.toString();
    }

}
