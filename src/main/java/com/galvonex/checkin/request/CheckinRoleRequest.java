/*
 * Asks for the current user's attendance admin role with a GET to the user's domain. It sends no
 * parameters and returns the reply as a JSONObject without reading any field.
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
 * 获取考勤管理员角色
 */
@NBSInstrumented
public class CheckinRoleRequest extends Request<JSONObject> {
    /**
     * The domain is fixed into the path when the object is built.
     */
    public CheckinRoleRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/getAttendAdminRole.json"), listener);
    }

    /**
     * Only JSONException is caught; it is rethrown as ParseException.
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
