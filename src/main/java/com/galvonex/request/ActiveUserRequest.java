/*
 * Activates an account by posting its userName to activeUser. It reuses BaseLoginRequest, whose
 * parsing yields the LoginResult given to the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ActiveUserRequest extends BaseLoginRequest {

    /**
     * Fixed at construction. A null name makes put drop the key, so the body becomes {}.
     */
    private String userName;

    public ActiveUserRequest(String userName, Response.Callback2<LoginResult> callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/activeUser"), callback2);
        this.userName = userName;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The base headers are kept, and the appkey and signature pair is added on top of them.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userName", userName);
        return NBSJSONObjectInstrumentation.toString(object);
    }
}
