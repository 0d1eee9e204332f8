/*
 * Sends the current user's oid and eid together with a numeric role to the cardinfo setrole
 * endpoint, and ignores the response. The caller assigns the public role field before the request
 * is sent. getPureJSON then builds the body from that field and the Me singleton.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SetRoleRequest extends PureJSONRequest<Void> {

    public SetRoleRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.getDefaultUrl("/openapi/third/v1/cloudwork/cardinfo/setrole.json"), responseCallback);
    }

    /**
     * Public and not set by the constructor, so it stays 0 unless the caller assigns it.
     */
    public int role;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        // The user ids are read from Me.get() each time the body is built, not when the request is
        // constructed.
        js.put("oid", Me.get().oId);
        js.put("eid", Me.get().open_eid);
        js.put("role", role);
        return NBSJSONObjectInstrumentation.toString(js);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The response body is discarded, and the callback always receives null.
        return null;
    }

}
