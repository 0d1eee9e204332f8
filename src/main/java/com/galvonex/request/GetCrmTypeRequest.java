/*
 * Requests the external-contact type identifiers for one enterprise. The eid is set through setEid
 * and sent as the only body field. parse uses Gson to decode the reply as a JSON array of strings.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外部联系人类型标识
 */
@NBSInstrumented
public class GetCrmTypeRequest extends PureJSONRequest<List<String>> {

    /**
     * Comes only from setEid; if it is left null, JSONObject.put drops the key and the body is
     * "{}".
     */
    private String eid;

    public GetCrmTypeRequest(Response.Callback2<List<String>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getCrmType"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eid", eid);
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    @Override
    protected List<String> parse(String json) throws ParseException {
        try {
            // The anonymous TypeToken subclass captures the generic List<String> type, which a
            // plain class literal cannot express, so Gson can build a typed list.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> list = NBSGsonInstrumentation.fromJson(new Gson(), json, type);
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
