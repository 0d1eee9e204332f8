/*
 * Looks up a bill number at an external auto-number endpoint and returns the reply as a JSONArray.
 * The bill number goes into the URL's query string, and the body is an empty JSON object. parse
 * never throws: a reply that is not a JSON array yields an empty array.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuaiDi100CheckReq extends PureJSONRequest<JSONArray> {

    public KuaiDi100CheckReq(String billNo, final Response.Callback2<JSONArray> callback2) {
        super("http://www.kuaidi100.com/autonumber/auto?num=" + billNo + "&key=YOUR_KUAIDI100_KEY", callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    @Override
    protected JSONArray parse(String json) throws ParseException {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException, the empty array created above is returned, so callers cannot tell a
        // bad reply from an empty result.
        return jsonArray;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
