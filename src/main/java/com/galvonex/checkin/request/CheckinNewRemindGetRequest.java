/*
 * Reads the clock-in reminder settings of the user's domain with a GET that sends no parameters,
 * and returns the reply as a JSONObject. CheckinNewRemindSetRequest posts to the set path of the
 * same name.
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
public class CheckinNewRemindGetRequest extends Request<JSONObject> {

    /**
     * The domain is read from LoginSession when the object is built.
     */
    public CheckinNewRemindGetRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/get/clockin_new_remind.json"), listener);
    }

    /**
     * Only JSONException is wrapped into ParseException; no field is checked.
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
