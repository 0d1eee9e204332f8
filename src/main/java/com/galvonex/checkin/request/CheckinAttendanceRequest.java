/*
 * POSTs to the attendancelight attendanceActivity endpoint without adding any form fields of its
 * own, and returns the reply as a JSONObject; a body that is not valid JSON becomes a
 * ParseException.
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
public class CheckinAttendanceRequest extends Request<JSONObject> {


    public CheckinAttendanceRequest(Response.Callback2<JSONObject> callback) {
        // The lappName query parameter is part of the URL, so it is sent even though this is a
        // POST.
        super(METHOD.POST, UrlUtils.getNormalUrl("/attendancelight/rest/activity/attendanceActivity?lappName=attendancelight"), callback);
    }


    @Override
    protected JSONObject parse(String response) throws ParseException {

        try {
            return NBSJSONObjectInstrumentation.init(response);
        } catch (JSONException e) {
            // Only a JSONException is converted into a ParseException; this class catches nothing
            // else.
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
