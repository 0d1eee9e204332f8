/*
 * Builds the JSON body for the external group list (v3 extGroupList). With a last-update time it
 * asks for changes since then; otherwise it asks for one page of 100 starting at the current
 * offset. The response string is passed back unparsed.
 */
package com.galvonex.imsdk.request;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ExtGroupListRequest extends PureJSONRequest<String> implements Serializable {
    private static final int PAGE_SIZE = 100;

    public int offset = 0;
    public String lastUpdateTime;

    public ExtGroupListRequest(String url, Response.Callback2<String> callback2) {
        // The path is appended directly, so the base url must already end with a slash.
        super(url + "xuntong/ecLite/convers/v3/extGroupList", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Timestamp and paging exclude each other. setParams(null, 200) yields {count:100,
        // offset:200, useMS:true}, while setParams("t", 200) sends only lastUpdateTime and useMS,
        // ignoring the offset.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            object.put("lastUpdateTime", lastUpdateTime);
        } else {
            object.put("count", PAGE_SIZE);
            object.put("offset", offset);
        }
        // Sent in both branches, whichever way the request is keyed.
        object.put("useMS", true);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setParams(String lastUpdateTime, int offset) {
        this.lastUpdateTime = lastUpdateTime;
        this.offset = offset;
    }

    @Override
    protected String parse(String jsonResponse) throws ParseException {
        return jsonResponse;
    }
}
