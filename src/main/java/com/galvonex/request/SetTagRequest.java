/*
 * Sends a person id and an array of tags to the external contact settag endpoint as a JSON body
 * and ignores the response. Both values are set through setters before sending, and getPureJSON
 * combines them into one object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SetTagRequest extends PureJSONRequest<Void> {

    public SetTagRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/settag"), responseCallback);
    }

    private String personId;
    /**
     * Held by reference, so changes made to the array after setTags but before the body is built
     * are included.
     */
    private JSONArray tags;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        // If a setter was never called, its value is null and org.json drops that key, so the body
        // can be as small as "{}".
        js.put("personId", personId);
        js.put("tags", tags);
        return NBSJSONObjectInstrumentation.toString(js);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The callback always receives null, whatever the server returns.
        return null;
    }

}
