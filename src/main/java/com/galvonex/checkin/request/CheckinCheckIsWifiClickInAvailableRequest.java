/*
 * Asks the server whether Wi-Fi clock-in is available for the current user's domain, using a GET
 * with no parameters, and reduces the JSON reply to the single integer in its "type" field.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * WIFI自动打卡可用查询
 */
@NBSInstrumented
public class CheckinCheckIsWifiClickInAvailableRequest extends Request<Integer> {

    /**
     * The user domain is read from LoginSession when the object is built, so a request created
     * under one session keeps that session's path.
     */
    public CheckinCheckIsWifiClickInAvailableRequest(Response.Callback2<Integer> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("/snsapi/" + LoginSession.getUserDomain() + "/attendance/isWiFiClockInAvaliable.json"), listener);
    }

    /**
     * optInt yields -1 when "type" is absent or not numeric, so {"type":1} gives 1 and {} gives
     * -1. Malformed JSON, or any other failure, is rethrown as ParseException.
     */
    @Override
    protected Integer parse(String responseString) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseString);
            return jsonObject.optInt("type", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
