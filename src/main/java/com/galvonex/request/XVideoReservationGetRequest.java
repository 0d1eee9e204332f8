/*
 * Fetches one reservation: string parameters collected by addParam become the JSON body, and the
 * reply is parsed by Gson, through the NBS wrapper, into an XVideoReservationWrap rather than a
 * bare XVideoReservation. The url is supplied by the caller, with LiveReservateGetUrl as the
 * matching path, and any parse failure is rethrown as ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.video.bean.XVideoReservationWrap;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVideoReservationGetRequest extends PureJSONRequest<XVideoReservationWrap> {
    public static final String LiveReservateGetUrl = "openapi/client/v1/livestream/api/reservation/get";
    private              JSONObject            mParamJson;

    public XVideoReservationGetRequest(String url,Response.Listener<XVideoReservationWrap> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }

    /**
     * Same put rules as the other requests: a later value under a key replaces the earlier one, a
     * null value drops the key, and an exception from put is printed and the parameter is skipped.
     */
    public void addParam(String key, String value){
        try {
            mParamJson.put(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Serialization happens at call time, so the body holds only what was added before this
        // point.
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected XVideoReservationWrap parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // Parses into the wrapper class, so callers have to reach the reservation through
            // XVideoReservationWrap.
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, XVideoReservationWrap.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
