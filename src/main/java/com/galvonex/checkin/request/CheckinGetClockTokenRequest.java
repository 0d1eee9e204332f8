/*
 * Requests a clock token with a POST to a fixed path. Unlike most requests in this package, the
 * path carries no user domain. No form parameters are set here, and the reply is returned as a
 * JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CheckinGetClockTokenRequest extends Request<JSONObject> {

    public CheckinGetClockTokenRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendance-signapi/clk/getClkToken"), listener);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    /**
     * Malformed JSON surfaces as a ParseException wrapping the JSONException. Otherwise the object
     * is returned unread.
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
