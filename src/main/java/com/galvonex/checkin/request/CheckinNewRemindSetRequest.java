/*
 * Saves a clock-in reminder with a POST to the user's domain. setParams stores an optional id, an
 * operateType, a time string, an on/off flag and a week-date number. getParams turns them into
 * form fields, adding id only when present, and the reply comes back as a JSONObject.
 */
package com.galvonex.checkin.request;

import androidx.annotation.Nullable;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.TextFormatUtil;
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

@NBSInstrumented
public class CheckinNewRemindSetRequest extends Request<JSONObject> {

    /**
     * May be null; its value decides whether an "id" key is sent at all.
     */
    private @Nullable
    String id;
    private int operateType;
    private String remindTime;
    private boolean isRemind;
    private int remindWeekDate;

    public CheckinNewRemindSetRequest(Response.Callback2<JSONObject> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/set/clockin_new_remind.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // id goes in only when TextFormatUtil.isEmpty reports it as not empty. Otherwise the key
        // is absent rather than sent blank.
        if (!TextFormatUtil.isEmpty(id))
            params.put("id", id);
        // Numbers and the flag are stringified. For example, operateType 1, isRemind true and
        // remindWeekDate 5 give "1", "true" and "5".
        params.put("operateType", String.valueOf(operateType));
        // remindTime is passed through exactly as the caller formatted it, and may be null.
        params.put("remindTime", remindTime);
        params.put("isRemind", String.valueOf(isRemind));
        params.put("remindWeekDate", String.valueOf(remindWeekDate));
        return params;
    }

    /**
     * Until this runs, operateType and remindWeekDate are 0, isRemind is false, and both strings
     * are null.
     */
    public void setParams(@Nullable String id, int operateType, String remindTime, boolean isRemind, int remindWeekDate) {
        this.id = id;
        this.operateType = operateType;
        this.remindTime = remindTime;
        this.isRemind = isRemind;
        this.remindWeekDate = remindWeekDate;
    }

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
