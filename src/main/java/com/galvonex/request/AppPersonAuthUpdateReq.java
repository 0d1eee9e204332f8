/*
 * Sends one authorization change: the string fields oid, appId and eid and the numeric fields type
 * and status are set through Lombok setters and written into a JSON body when it is built. The
 * reply is not read, and parse always returns null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户修改授权状态接口
 */
@Data
@NBSInstrumented
public class AppPersonAuthUpdateReq extends PureJSONRequest<Object> {

    private String oid;
    private String appId;
    private String eid;
    private int type;
    private int status;

    public AppPersonAuthUpdateReq(Response.Callback2<Object> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/authorization/rest/personauth/update"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("oid", oid);
        object.put("appId", appId);
        object.put("eid", eid);
        // type and status are primitives, so they are always present in the body and are 0 if
        // never set. The string fields are dropped when they are null.
        object.put("type", type);
        object.put("status", status);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return null;
    }
}
