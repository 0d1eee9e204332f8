/*
 * Posts an empty JSON body to the role-info init endpoint and reads an integer role from the
 * reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRoleInfoByOpenIdRequest extends PureJSONRequest<Integer> {

    public InitRoleInfoByOpenIdRequest(Response.Callback2<Integer> callback) {
        super(UrlUtils.getDefaultUrl("openapi/third/v1/cloudwork/cardinfo/initRoleInfoByOpenId.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    protected Integer parse(String data) throws ParseException {
        try {
            JSONObject obj = new JSONObject(data);
            // Falls back to 2 when role is absent or not numeric, and also when data is not a JSON
            // object. A caller therefore cannot tell a real 2 from a failed parse.
            return obj.optInt("role", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
