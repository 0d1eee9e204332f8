/*
 * Builds a POST body from four string fields and turns a JSON array reply into a list of
 * PersonAuth entries for the callback given to the constructor. Callers set oid, openToken, type
 * and eid through the Lombok setters before sending, because getPureJSON reads them only when the
 * body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户授权的应用列表接口
 */
@Data
@NBSInstrumented
public class AppPersonAuthListReq extends PureJSONRequest<List<AppPersonAuthListReq.PersonAuth>> {

    private String oid;
    private String openToken;
    private String type;
    private String eid;

    public AppPersonAuthListReq(Response.Callback2<List<PersonAuth>> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/authorization/rest/personauth/list"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // org.json removes a key whose value is null, so any field left unset is absent from the
        // body instead of being sent as null.
        object.put("oid", oid);
        object.put("openToken", openToken);
        object.put("type", type);
        object.put("eid", eid);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected List<PersonAuth> parse(String response) throws ParseException {
        List<PersonAuth> personAuthList = new ArrayList<>();
        try {
            // A reply that is not an array, or an element that is not an object, throws
            // JSONException. The catch below then returns the entries read so far, so an
            // unreadable reply gives an empty list rather than a ParseException.
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                PersonAuth personAuth = new PersonAuth();
                // The opt getters fill in defaults for missing keys: {"appId":"a1"} yields appName
                // "", status 0 and oid "".
                personAuth.setAppName(jsonObject.optString("appName"));
                personAuth.setAppId(jsonObject.optString("appId"));
                personAuth.setStatus(jsonObject.optInt("status"));
                personAuth.setOId(jsonObject.optString("oid"));
                personAuthList.add(personAuth);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personAuthList;
    }

    @Data
    @Accessors(prefix = "m")
    public class PersonAuth {
        private String mAppName;
        private String mAppId;
        private int mStatus;
        private String mOId;
    }
}
