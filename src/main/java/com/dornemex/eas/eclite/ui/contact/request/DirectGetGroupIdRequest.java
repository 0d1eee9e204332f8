/*
 * Asks the server for the group id linked to an organization. setOrgId supplies the only body
 * field, and parse takes the groupId string out of the JSON reply and hands it to the callback.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DirectGetGroupIdRequest extends PureJSONRequest<String> {

    private String orgId;

    public DirectGetGroupIdRequest(Response.Callback2<String> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/msgassist/dept/directGetGroupId.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orgId", orgId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(json);
            // optString gives an empty string rather than null when the reply has no groupId, so a
            // missing key reaches the callback as "". Null comes back only when the parsed object
            // itself is null.
            return obj != null ? obj.optString("groupId") : null;
        } catch (Exception e) {
            // Any failure while parsing, malformed JSON included, is rethrown as ParseException.
            throw new ParseException(e);
        }
    }
}
