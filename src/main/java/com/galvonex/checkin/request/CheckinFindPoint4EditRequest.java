/*
 * Fetches one attendance set for editing, by its attendSetId, with a POST to the user's domain,
 * and turns the JSON reply into a CheckPointInfo. setParams should be called first, or the id is
 * sent as null.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description :打卡设置页面请求考勤点数据
 */
@NBSInstrumented
public class CheckinFindPoint4EditRequest extends Request<CheckPointInfo> {
    /**
     * The only form field sent; it stays null until setParams is called.
     */
    private String attendSetId;

    public CheckinFindPoint4EditRequest(Response.Callback2<CheckPointInfo> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/findAttendSet4Edit.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("attendSetId", attendSetId);
        return params;
    }

    public void setParams(String attendSetId) {
        this.attendSetId = attendSetId;
    }

    /**
     * Catches Exception rather than only JSONException, so failures inside the CheckPointInfo
     * constructor are also reported as ParseException. The whole reply object, not a nested field,
     * is passed to the constructor.
     */
    @Override
    protected CheckPointInfo parse(String responseString) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseString);
            return new CheckPointInfo(jsonObject);

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
