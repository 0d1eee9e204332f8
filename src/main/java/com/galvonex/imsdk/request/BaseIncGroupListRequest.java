/*
 * Base for incremental group-list requests. Subclasses supply the endpoint URL, and callers set a
 * last-update timestamp and a count. The request posts both as a JSON body, then logs the raw
 * response and returns it unchanged.
 */
package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public abstract class BaseIncGroupListRequest extends PureJSONRequest<String> {
    /**
     * Stays 0 until setCount is called, and 0 is then sent as is.
     */
    private int count;
    private String lastUpdateTime;

    public BaseIncGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url, callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null lastUpdateTime removes the key under org.json put rules, so the body then holds
        // only count.
        object.put("lastUpdateTime", lastUpdateTime);
        object.put("count", count);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        Logger.info("GroupResponse", "\n" + jsonResponse);
        return jsonResponse;
    }
}
