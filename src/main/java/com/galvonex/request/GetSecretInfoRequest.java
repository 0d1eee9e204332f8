/*
 * Sends eid and orgId as a JSON body to the getSecretInfo endpoint and builds a MessageVisibility
 * from the reply object. Both values come from setters and are read when the body is built, so
 * they must be set first. The headers gain the fixed app key and the EnvConfig signature. A JSON
 * syntax error in the reply becomes a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.MessageVisibility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetSecretInfoRequest extends PureJSONRequest<MessageVisibility> {
    private String eid;
    private String orgId;

    public GetSecretInfoRequest(Response.Callback2<MessageVisibility> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getSecretInfo"), callback2);
    }

    public String getEid() {
        return this.eid;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Uses the raw Map type and extends the superclass map in place, so same-named base
        // headers are replaced.
        Map headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public String getOrgId() {
        return this.orgId;
    }

    @Override
    public String getPureJSON()
            throws JSONException {
        JSONObject json = new JSONObject();
        // Under org.json a null eid or orgId removes its key, so unset values are left out of the
        // body.
        json.put("eid", this.eid);
        json.put("orgId", this.orgId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    @Override
    protected MessageVisibility parse(String jsonStr) throws ParseException {
        try {
            // The whole reply object is handed to MessageVisibility, which decides which keys it
            // reads.
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
            return new MessageVisibility(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
