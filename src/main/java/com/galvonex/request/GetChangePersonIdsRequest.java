/*
 * Asks the contacts service which person ids changed since a given update time, and hands the
 * whole reply object to the callback. The timestamp comes in through the constructor and is the
 * only body field. getHeaders adds a fixed appkey and a signature from EnvConfig.
 * handleRawResultData is overridden to return true, a flag read by the base PureJSONRequest.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetChangePersonIdsRequest extends PureJSONRequest<JSONObject> {

    private String updateTime;

    public GetChangePersonIdsRequest(String updateTime, Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/contacts/getChangePersonIds"), callback);
        this.updateTime = updateTime;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The superclass map is changed in place and returned, so these two entries sit alongside
        // whatever base headers it holds.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("updateTime", updateTime);
        return NBSJSONObjectInstrumentation.toString(jsonObj);
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }


}
