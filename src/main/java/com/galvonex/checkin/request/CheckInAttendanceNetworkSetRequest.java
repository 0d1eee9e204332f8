/*
 * Sends a parameterless GET to networkSet.json under the user's domain and reduces the reply to
 * one Boolean.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * GETs networkSet.json and reduces it to the showWifiAttSetGroup flag.
 */
@NBSInstrumented
public class CheckInAttendanceNetworkSetRequest extends Request<Boolean> {
    public CheckInAttendanceNetworkSetRequest(Response.Callback2<Boolean> callback) {
        super(METHOD.GET, callback);
    }

    @Override
    protected String initUrl() {
        String url = "snsapi/" + LoginSession.getUserDomain() + "/attendance/networkSet.json";
        return UrlUtils.getNormalUrl(url);
    }

    @Override
    protected Boolean parse(String response) throws ParseException {
        // A body that fails this check gives false instead of an error, and a log entry is saved
        // under the checkin type.
        if (TextFormatUtil.isStickBlank(response)) {
            Logger.saveLogByType("checkin", "Attendance NetworkSet Request : result is StickBlank");
            return false;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(response);
            if (json != null) {
                json.optJSONArray("data");//暂无用处
                // optBoolean gives false when the key is missing, so {"showWifiAttSetGroup":true}
                // yields true and {} yields false.
                return json.optBoolean("showWifiAttSetGroup");
            }
        } catch (Exception e) {
            // The exception is logged before it is rethrown, so parse failures leave a trace in
            // the checkin log.
            Logger.saveLogByType("checkin", "Attendance NetworkSet Request Exception:" + e.toString());
            throw new ParseException(e);
        }
        // Reached only when JSON parsing returns no object without throwing.
        return false;
    }
}
