/*
 * Saves an attendance set with a POST to the user's domain. setParams stores three ready-built
 * strings, for positions, attendance times and source sets, together with a clock-in section
 * count. getParams sends all four as form fields, and the reply is returned as a JSONObject.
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
 * 保存考勤点信息
 */
@NBSInstrumented
public class CheckinSavePointRequest extends Request<JSONObject> {
    /**
     * The three string fields are sent exactly as given, with no encoding in this class, so
     * callers must build their contents.
     */
    private String positions;
    private String attendanceTimes;
    private String sourceAttSetsStr;
    /**
     * Stringified when the params are built, so 2 becomes "2". It stays 0 until setParams runs.
     */
    private int clockInSectionTimes;

    public CheckinSavePointRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/saveAttSet.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A null string is put into the map as a null value.
        params.put("positions", positions);
        params.put("attendanceTimes", attendanceTimes);
        params.put("sourceAttSetsStr", sourceAttSetsStr);
        params.put("clockInSectionTimes", String.valueOf(clockInSectionTimes));
        return params;
    }

    public void setParams(String positions, String attendanceTimes, String sourceAttSetsStr, int clockInSectionTimes) {
        this.positions = positions;
        this.attendanceTimes = attendanceTimes;
        this.sourceAttSetsStr = sourceAttSetsStr;
        this.clockInSectionTimes = clockInSectionTimes;
    }

    /**
     * Malformed JSON is rethrown as ParseException; the reply is otherwise returned whole.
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
