/*
 * Loads the advanced attendance settings for the user's domain with a GET that sends no
 * parameters, and returns the whole reply as a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡设置
 */
@NBSInstrumented
public class CheckinPointSetupRequest extends Request<JSONObject> {
    /**
     * The domain is read from LoginSession at construction, not when the request is sent.
     */
    public CheckinPointSetupRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attendanceSetAdvanced.json"), listener);
    }

    /**
     * Malformed JSON becomes a ParseException wrapping the JSONException.
     */
    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(responseString);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
