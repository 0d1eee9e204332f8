/*
 * Requests room statistics: parameters gathered through the String and JSONArray forms of addParam
 * form the JSON body, and the reply is parsed into an XVideoStat by Gson through the NBS wrapper.
 * The caller passes the url, with LivestatUrl as the matching path. Any exception thrown while
 * parsing is wrapped in ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.video.bean.XVideoStat;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVideoStatRequest extends PureJSONRequest<XVideoStat> {

    public static final String LivestatUrl = "openapi/client/v1/livestream/api/room/stat";
    private JSONObject mParamJson;

    public XVideoStatRequest(String url, Response.Listener<XVideoStat> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }

    /**
     * Puts a plain string value; a repeated key keeps the last value, and a null value removes the
     * key.
     */
    public void addParam(String key, String value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests the array as a JSON array rather than its text, so an array holding "a" and "b" added
     * as "ids" gives {"ids":["a","b"]}.
     */
    public void addParam(String key, JSONArray value) {
        try {
            mParamJson.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Builds the body from whatever has been added up to this call.
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected XVideoStat parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // Maps the full reply onto XVideoStat; a reply that doesn't fit that class ends as
            // ParseException.
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, XVideoStat.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
