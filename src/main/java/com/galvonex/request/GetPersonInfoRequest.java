/*
 * Posts a JSON body holding a token and an ids string to the getPersonInfoById endpoint and turns
 * the reply array into PersonInfo objects. Call setParams before the request is sent, because
 * getPureJSON reads both fields when the body is built. getHeaders adds a fixed app key and an
 * EnvConfig signature to the inherited headers. parse maps each array element that is a JSON
 * object to one PersonInfo.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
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

/**
 * 接口 openaccess/contacts/getPersonInfoById
 */
@NBSInstrumented
public class GetPersonInfoRequest extends PureJSONRequest<List<PersonInfo>> {
    /**
     * Both fields stay null until setParams runs and are read only by getPureJSON.
     */
    private String mToken;
    private String mIds;

    public GetPersonInfoRequest(Response.ResponseCallback<List<PersonInfo>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/contacts/getPersonInfoById"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With org.json, putting a null value removes the key, so an unset token or ids is absent
        // from the body rather than sent as null.
        JSONObject object = new JSONObject();

        object.put("ids", mIds);
        object.put("token", mToken);

        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the inherited header map in place, so these two entries replace any base headers
        // with the same names.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public void setParams(String token, String ids) {
        mToken = token;
        mIds = ids;
    }

    @Override
    protected List<PersonInfo> parse(String jsonStr) throws ParseException {
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
            List<PersonInfo> result = new ArrayList<>();
            // optJSONObject returns null for elements that are not objects, and those are skipped.
            // The list can therefore be shorter than the array, and an empty array gives an empty
            // list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    PersonInfo info = new PersonInfo(json);
                    result.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
