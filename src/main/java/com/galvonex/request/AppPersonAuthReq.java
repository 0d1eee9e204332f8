/*
 * Sends a personId and appId, set through the two setters, as a JSON body and passes the raw reply
 * string to the callback unchanged. Any interpretation of the reply is left to the code that
 * receives it.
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
 * 判断员工是否授权应用接口
 */
@NBSInstrumented
public class AppPersonAuthReq extends PureJSONRequest<String> {
    private String personId;
    private String appId;

    public AppPersonAuthReq(Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl("/3gol/appPersonIsAuth.action"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // An id that was never set is null and is dropped from the body, because org.json removes
        // keys mapped to null.
        object.put("personId", personId);
        object.put("appId", appId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    protected String parse(String response) throws ParseException {
        // The reply text is handed on exactly as received, with no parsing and no ParseException.
        return response;
    }
}
