/*
 * Creates, updates or toggles one check-in reminder by POSTing form parameters to the user
 * domain's set endpoint, and returns the reply as a JSONObject. setParams must be called before
 * the request is sent; otherwise getParams sends defaults: operateType 0, remindTime null,
 * isRemind false and remindWeekDate 0.
 */
package com.aldemex.checkin.request;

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
public class DAttendRemindOpRequest extends Request<JSONObject> {
    /**
     * Optional; getParams leaves out the "id" key when TextFormatUtil.isEmpty reports it empty.
     */
    @Nullable
    private String id;
    private int operateType;
    private String remindTime;
    private boolean isRemind;
    private int remindWeekDate;

    public DAttendRemindOpRequest(Response.Callback2<JSONObject> callback) {
        super(METHOD.POST,
                UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain()
                        + "/attendance/set/clockin_new_remind.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        if (!TextFormatUtil.isEmpty(id)) {
            map.put("id", id);
        }
        // Primitives are sent as text, for example operateType 2 becomes "2" and isRemind true
        // becomes "true".
        map.put("operateType", String.valueOf(operateType));
        // remindTime is passed through unchanged, so it stays null when setParams was never
        // called.
        map.put("remindTime", remindTime);
        map.put("isRemind", String.valueOf(isRemind));
        map.put("remindWeekDate", String.valueOf(remindWeekDate));

        return map;
    }

    public void setParams(@Nullable String id, int operateType, String remindTime, boolean isRemind, int remindWeekDate) {
        this.id = id;
        this.operateType = operateType;
        this.remindTime = remindTime;
        this.isRemind = isRemind;
        this.remindWeekDate = remindWeekDate;
    }

    @Override
    protected JSONObject parse(String rawResultData) throws ParseException {
        try {
            // A reply that is not a valid JSON object raises ParseException.
            return NBSJSONObjectInstrumentation.init(rawResultData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
