/*
 * Binds an email address to an account by posting token, openId, email and password as one JSON
 * object to the bindemail endpoint. setParams must run before the body is built, since getPureJSON
 * reads the four fields at that point. The reply is not parsed, and the callback receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：邮箱绑定验证
 */
@NBSInstrumented
public class EmailBindVerifyRequest extends PureJSONRequest<Void> {
    /**
     * All four stay null until setParams is called; any that is still null is dropped from the
     * body, because put with null removes the key.
     */
    private String token,openId,email,password;


    public EmailBindVerifyRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/user/bindemail"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("token",token);
        json.put("openId",openId);
        json.put("email",email);
        json.put("password",password);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected Void parse(String jsonStr) throws ParseException {
        return null;
    }

    public void setParams(String token, String openId, String email, String password) {
        this.token = token;
        this.openId = openId;
        this.email = email;
        this.password = password;
    }
}
