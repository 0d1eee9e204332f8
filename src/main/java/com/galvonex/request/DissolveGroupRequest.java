/*
 * Dissolves a group by posting its ID, set through setParam, as a one-field JSON body; parse
 * returns null, so the callback learns only that the call completed.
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
 * 解散群
 */
@NBSInstrumented
public class DissolveGroupRequest extends PureJSONRequest<Void>{

    private String groupId;

    public DissolveGroupRequest(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/dissolveGroup"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Without a prior setParam call the ID is null and org.json leaves the key out, sending
        // "{}".
        jsonObject.put("groupId",groupId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
