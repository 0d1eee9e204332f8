/*
 * Posts a JSON body and parses the reply into an ArrayList of XVideoReservation. No method here
 * writes to mParamJson, so the body sent is always the empty object {}. Parsing goes through the
 * NBS instrumentation wrapper around Gson.fromJson, and any exception it raises is rethrown as
 * ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.video.bean.XVideoReservation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVideoReservateListRequest extends PureJSONRequest<ArrayList<XVideoReservation>> {

    /**
     * Relative endpoint path; the constructor does not default to it, so the caller must pass it
     * as url.
     */
    public static final String LiveReservateCheckUrl  = "openapi/client/v1/livestream/api/reservation/createdByMe";
    private             JSONObject            mParamJson;

    public XVideoReservateListRequest(String url, Response.Listener<ArrayList<XVideoReservation>> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }


    @Override
    public String getPureJSON() throws JSONException {
        // Serializes the map at the moment it is called, which here always gives "{}".
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected ArrayList<XVideoReservation> parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // A TypeToken keeps the generic element type; passing ArrayList.class alone would
            // leave Gson without XVideoReservation as the element type.
            Type type = new TypeToken<ArrayList<XVideoReservation>>() {
            }.getType();
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, type);
        } catch (Exception e) {
            // Syntax errors, type mismatches and any other runtime failure all leave as
            // ParseException.
            throw new ParseException(e);
        }
    }
}
