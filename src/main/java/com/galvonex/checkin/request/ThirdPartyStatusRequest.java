/*
 * Fetches the third-party access status with a GET to the attendance endpoint for the session's
 * user domain. It sends no parameters and returns the reply as a JSONObject without inspecting it.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方接入状态
 */
@NBSInstrumented
public class ThirdPartyStatusRequest extends Request<JSONObject> {

    public ThirdPartyStatusRequest(Response.Callback2<JSONObject> callback) {
        // 0: GET
        super(METHOD.GET, callback);
    }


    @Override
    protected String initUrl() {
        // The URL is built when the base class asks for it, using the session domain at that
        // moment.
        return UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/thirdPartyStatus.json");
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map is returned on every call.
        return new HashMap<>();
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // Text that is not a JSON object raises JSONException, which reaches the caller as
            // ParseException.
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
            return jsonObject;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Does nothing, because this request has no parameters to set.
     */
    public void setParams() {
    }
}
