/*
 * Fetches the list of authorization types and converts each entry of the JSON array reply into an
 * AuthType with its name, numeric type and description.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AppAuthTypeListRequest extends PureJSONRequest<List<AppAuthTypeListRequest.AuthType>> {
    public AppAuthTypeListRequest(Response.Callback2<List<AuthType>> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/authorization/rest/authtype/list"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The endpoint takes no parameters, so the body is the empty object {}.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @Override
    protected List<AppAuthTypeListRequest.AuthType> parse(String result) throws ParseException {
        // The list is created first, so a reply that is not a JSON array still yields an empty
        // list instead of null.
        List<AppAuthTypeListRequest.AuthType> list = new ArrayList<>();
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(result);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, and that ends the
                // loop. Entries read before it are kept, so [{"name":"a"},5] gives one AuthType.
                JSONObject object = array.getJSONObject(i);
                AppAuthTypeListRequest.AuthType authType = new AppAuthTypeListRequest.AuthType();
                authType.setName(object.optString("name"));
                // Missing keys fall back to defaults: name and desc become "", and type becomes 0.
                authType.setType(object.optInt("type"));
                authType.setDesc(object.optString("desc"));

                list.add(authType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lombok generates the accessors, equals, hashCode and toString, and strips the m prefix. So
     * mName is reached through getName and setName.
     */
    @Data
    @Accessors(prefix = "m")
    public static class AuthType implements Serializable {

        private String mName;

        private int mType;

        private String mDesc;
    }
}
