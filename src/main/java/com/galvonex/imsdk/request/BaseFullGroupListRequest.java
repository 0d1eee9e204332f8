package com.galvonex.imsdk.request;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for full group-list requests, paged by offset and count; subclasses only supply the
 * endpoint path.
 */
@NBSInstrumented
public abstract class BaseFullGroupListRequest extends PureJSONRequest<String> {
    private int offset;
    private int count;

    public BaseFullGroupListRequest(String url, Response.Callback2<String> callback2) {
        super(url, callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("offset", offset);
        object.put("count", count);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        Logger.info("GroupResponse", "\n" + jsonResponse);
        return jsonResponse;
    }
}
