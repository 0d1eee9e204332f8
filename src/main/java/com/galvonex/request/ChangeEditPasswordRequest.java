/*
 * Sends an account with its old and new password as a JSON body and expects no data back. The
 * constructor fixes the endpoint and stores all three values. The network layer then asks for
 * headers and for the body through getPureJSON, and passes the reply to parse, which returns null,
 * so the callback only learns whether the call succeeded or failed.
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
 * 修改密码
 *
 */
@NBSInstrumented
public class ChangeEditPasswordRequest extends PureJSONRequest<Void> {

    private String account;
    private String oldPassword;
    private String newPassword;

    public ChangeEditPasswordRequest(String account, String oldPassword, String newPassword,Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/changePasswordWithOldPassword"), callback);
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * Takes the base headers and adds the fixed appkey and the signature from EnvConfig, changing
     * and returning the map that the superclass produced.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("account", account);
        jo.put("oldPassword", oldPassword);
        jo.put("newPassword", newPassword);
        return jo.toString();
    }

}
