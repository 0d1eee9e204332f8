/*
 * Fetches the sign list for the user's domain with a GET that sends no parameters, and returns the
 * reply as a JSONObject without reading any field.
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

@NBSInstrumented
public class CheckinListRequest extends Request<JSONObject> {

    /**
     * The domain is resolved once, here at construction, from LoginSession.
     */
    public CheckinListRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/list_sign.json"), listener);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Malformed JSON is rethrown as ParseException; well-formed JSON is returned whole.
     */
    @Override
    protected JSONObject parse(String responseString) throws ParseException {
        try {
            return NBSJSONObjectInstrumentation.init(responseString);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
