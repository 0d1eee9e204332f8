/*
 * Fetches several user attributes at once. The constructor takes the attribute keys, and
 * getPureJSON sends them as an "attrs" array. parse reads the "attrs" object from the response and
 * turns it into a map with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMultiAttrRequest extends PureJSONRequest<Map<String, String>> {
    /**
     * Held by reference as passed, so changes to the caller's array before sending change the
     * body.
     */
    private String[] keyArray;

    public GetMultiAttrRequest(String[] keyarray, Response.Callback2<Map<String, String>> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/user/getMultiAttr"), callback);
        keyArray = keyarray;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null or empty key array leaves "attrs" out, so the body is "{}".
        if (keyArray != null && keyArray.length > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String key : keyArray) {
                jsonArray.put(key);
            }
            jsonObject.put("attrs", jsonArray);
        }
        return jsonObject.toString();
    }

    @Override
    protected Map<String, String> parse(String resultData) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            // Requires an "attrs" object. If it is missing, a JSONException is thrown and handled
            // below.
            JSONObject map_jsonobject = jsonObject.getJSONObject("attrs");
            // Gson reads into a raw HashMap, so the keys and values come straight from the "attrs"
            // JSON.
            return new Gson().fromJson(map_jsonobject.toString(), HashMap.class);
        } catch (JSONException e) {
            // JSONException is logged, not rethrown, so the callback gets a null map instead of a
            // ParseException.
            e.printStackTrace();
        }
        return null;
    }
}
