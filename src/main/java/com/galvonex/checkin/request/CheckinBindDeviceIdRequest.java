/*
 * Sends a GET to bindingDevice.json under the user's domain, which is resolved when the request is
 * constructed, and returns the reply as a JSONObject. A body that is not valid JSON becomes a
 * ParseException.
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
public class CheckinBindDeviceIdRequest extends Request<JSONObject> {


    public CheckinBindDeviceIdRequest(Response.Callback2<JSONObject> callback) {
        // The domain is read once here, so a login change after construction does not affect this
        // request.
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/mobile/bindingDevice.json"), callback);
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {

        try {
            // The whole reply is returned as JSON and no fields are checked, so callers must read
            // any success flag themselves.
            return NBSJSONObjectInstrumentation.init(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
