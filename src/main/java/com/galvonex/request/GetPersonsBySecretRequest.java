/*
 * Fetches person details from the getPersonsBySecret endpoint and copies selected fields of each
 * reply element into a PersonDetail. The body is always an empty JSON object, so the request
 * carries nothing beyond its headers: the inherited ones plus the fixed app key and the EnvConfig
 * signature. parse builds the list element by element and wraps any exception in ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPersonsBySecretRequest extends PureJSONRequest<List<PersonDetail>> {

    public GetPersonsBySecretRequest(Response.Callback2<List<PersonDetail>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getPersonsBySecret"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Mutates and returns the superclass map rather than a new one, so base headers stay and
        // same-named entries are overwritten.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Serializes to "{}" on every call.
        JSONObject object = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected List<PersonDetail> parse(String jsonStr) throws ParseException {
        try {
            // Starting from an empty list means a null or empty array gives an empty result rather
            // than null.
            List<PersonDetail> personDetails = new ArrayList<>();
            JSONArray arr = NBSJSONArrayInstrumentation.init(jsonStr);
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.optJSONObject(i);
                    PersonDetail pd = new PersonDetail();
                    // Reply keys are renamed on the way in: personId becomes id, phone becomes
                    // defaultPhone and orgName becomes department. A missing string key comes back
                    // from optString as an empty string.
                    pd.id = json.optString("personId");
                    pd.photoUrl = json.optString("photoUrl");
                    pd.name = json.optString("name");
                    pd.defaultPhone = json.optString("phone");
                    pd.oid = json.optString("oid");
                    pd.department = json.optString("orgName");
                    pd.jobTitle = json.optString("jobTitle");
                    pd.status = json.optInt("status");
                    pd.status = 3;
                    personDetails.add(pd);
                }
            }
            return personDetails;
        } catch (Exception e) {
            // Any exception raised while reading the array or its elements is wrapped in
            // ParseException.
            throw new ParseException(e);
        }
    }
}
