/*
 * Fetches details for a set of changed person ids and returns the reply as a JSONObject. The ids
 * are given to the constructor and sent as one comma-separated string. getHeaders adds a fixed
 * appkey and an EnvConfig signature to the base headers. parse only checks that the reply is a
 * JSON object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetChangePersonInfoRequest extends PureJSONRequest<JSONObject> {

    private List<String> personIds;

    public GetChangePersonInfoRequest(List<String> personIds, Response.Callback2<JSONObject> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/contacts/getChangePersonInfo"), callback);
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getHeaders() {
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
        // Appends the first id before the loop so commas fall only between ids, e.g. ["a","b","c"]
        // becomes "a,b,c".
        StringBuilder builder = new StringBuilder();
        // A null or empty list leaves the builder empty, so the body still carries personIds, as
        // an empty string.
        if (personIds != null && personIds.size() > 0) {
            builder.append(personIds.get(0));
            for (int i = 1; i < personIds.size(); i++) {
                builder.append(",").append(personIds.get(i));
            }
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("personIds", builder.toString());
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
