/*
 * Sends a list of user ids to the add-external-users endpoint with the app key and signature
 * headers. The response body is never read and parse returns null, so the Void callback only
 * reports success or failure. setUserIds must be called before the body is built.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddExtUsersRequest extends PureJSONRequest<Void> {

    /**
     * Sent as the "userIds" array; if never set, putting null removes the key and the body is just
     * {}.
     */
    private JSONArray userIds;

    public AddExtUsersRequest(Response.Callback2<Void> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/addExtUsers"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("userIds", userIds);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public JSONArray getUserIds() {
        return userIds;
    }

    public void setUserIds(JSONArray userIds) {
        this.userIds = userIds;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        // Nothing is read from the response.
        return null;
    }
}
