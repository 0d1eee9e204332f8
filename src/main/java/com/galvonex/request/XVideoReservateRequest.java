/*
 * One request type serves three endpoints, create, cancel and signup, all answered with a single
 * XVideoReservation. The caller picks the url, usually one of the constants, adds string
 * parameters through addParam, and the collected object is serialized as the body by getPureJSON.
 * The reply text is parsed by Gson through the NBS wrapper, and any failure surfaces as
 * ParseException.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.meeting.video.bean.XVideoReservation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class XVideoReservateRequest extends PureJSONRequest<XVideoReservation> {

    /**
     * Relative paths that the caller passes in as url; nothing here picks one of them
     * automatically.
     */
    public static final String LiveReservateCreateUrl = "openapi/client/v1/livestream/api/reservation/create";
    public static final String LiveReservateCancelUrl = "openapi/client/v1/livestream/api/reservation/cancel";
    public static final String LiveReservateSignupUrl = "openapi/client/v1/livestream/api/reservation/signup";
    private              JSONObject            mParamJson;

    public XVideoReservateRequest(String url,Response.Listener<XVideoReservation> listener) {
        super(url, listener);
        mParamJson = new JSONObject();
    }

    /**
     * JSONObject.put replaces an earlier value under the same key, so calling addParam("id", "1")
     * then addParam("id", "2") sends {"id":"2"}; a null value removes the key. If put throws, the
     * trace is printed and the parameter is left out with no signal to the caller.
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
        // Reads mParamJson when called, so every addParam must happen before the request body is
        // built.
        return NBSJSONObjectInstrumentation.toString(mParamJson);
    }

    @Override
    protected XVideoReservation parse(String jsonstr) throws ParseException {
        try {
            Gson gson = new Gson();
            // The whole reply body is mapped onto one XVideoReservation, with no envelope
            // unwrapped here.
            return NBSGsonInstrumentation.fromJson(gson, jsonstr, XVideoReservation.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
