/*
 * Accepts or declines a group join invitation. The request ID and decision are fixed at
 * construction and sent as JSON, and the raw reply text is passed to the callback unparsed.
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
 * 同意或拒绝群加入邀请
 */
@NBSInstrumented
public class DetermineGroupInviteRequest extends PureJSONRequest<String> {

    private String requestId;
    private int determine;

    public DetermineGroupInviteRequest(String requestId, int determine, Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/group/requestAddUser/determine"), callback2);
        this.requestId = requestId;
        this.determine = determine;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestId", requestId);
        // The decision goes out as a JSON number, not a string, e.g.
        // {"requestId":"r1","determine":1}.
        jsonObject.put("determine", determine);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected String parse(String json) throws ParseException {
        // Returning the body unchanged leaves interpretation of the reply to the callback.
        return json;
    }
}
