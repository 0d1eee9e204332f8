/*
 * Posts an organisation id and a sub-person flag as a JSON body, and turns the JSON array reply
 * into a map of SelectedPerson keyed by personId. The caller builds it with a response callback
 * and sets orgId and getSubPerson through the setters before sending, because getPureJSON reads
 * both fields when building the body. getHeaders adds an app key and a signature header to the
 * base request's headers.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPersonIdsByOrgIdOrSubOrgIdsRequest extends PureJSONRequest<HashMap<String, SelectedPerson>> {

    private String orgId;
    private String getSubPerson;

    public GetPersonIdsByOrgIdOrSubOrgIdsRequest(Response.ResponseCallback<HashMap<String, SelectedPerson>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getPersonIdsByOrgIdOrSubOrgIds"), callback);
    }

    @Override
    protected HashMap<String, SelectedPerson> parse(String responseJSON) throws ParseException {
        try {
            // The reply must be a top-level JSON array. Any other shape throws, and the catch
            // below wraps it as ParseException.
            JSONArray data = NBSJSONArrayInstrumentation.init(responseJSON);
            // A null or empty array yields null, not an empty map, so callers must check for null.
            // Entries that are not objects are skipped, and a repeated personId overwrites the
            // earlier entry.
            HashMap<String, SelectedPerson> result = null;
            if (data != null && data.length() > 0) {
                result = new HashMap<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    if (obj != null) {
                        SelectedPerson dd = new SelectedPerson(obj);
                        result.put(obj.optString("personId"), dd);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The base class map is extended in place. The signature value is read from the
        // environment config on every call.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset orgId or getSubPerson
        // is simply absent from the body.
        object.put("orgId", orgId);
        object.put("getSubPerson", getSubPerson);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setGetSubPerson(String getSubPerson) {
        this.getSubPerson = getSubPerson;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
