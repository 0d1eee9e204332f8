/*
 * Reads the user's do-not-disturb time window with an empty JSON body and maps the reply to a
 * TimeSlot. Fields absent from the reply fall back to fixed defaults.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.TimeSlot;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取请勿打扰的时间段设置
 */
@NBSInstrumented
public class GetDoNotDisturbRequest extends PureJSONRequest<TimeSlot> {

    public GetDoNotDisturbRequest(Response.Callback2<TimeSlot> callback) {
        super(UrlUtils.getDefaultUrl("/xuntong/ecLite/convers/v2/getDoNotDisturb"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected TimeSlot parse(String rawData) throws ParseException {
        try {
            // Stays null when rawData is empty, so callers get null rather than a default slot.
            TimeSlot timeSlot = null;
            if (!TextFormatUtil.isEmpty(rawData)) {
                JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
                timeSlot = new TimeSlot();
                // enable defaults to 0 when absent; from and to default to "", and timezone
                // defaults to "GMT+08:00".
                timeSlot.setEnable(json.optInt("enable", 0));
                timeSlot.setFrom(json.optString("from"));
                timeSlot.setTo(json.optString("to"));
                timeSlot.setTimezone(json.optString("timezone", "GMT+08:00"));
            }

            return timeSlot;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
