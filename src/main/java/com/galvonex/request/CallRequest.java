/*
 * Sends a userId, a phone number or both to a call endpoint. setParam stores the values,
 * getPureJSON includes only the non-empty ones, and parse ignores the reply and returns a new
 * ResponseStatus.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CallRequest extends PureJSONRequest<ResponseStatus> {

    private String userId;
    private String phone;

    public CallRequest(Response.Callback2<ResponseStatus> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/smartcall/app/call"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Null and empty strings are both skipped. For example, setParam("123", "") produces
        // {"phone":"123"}, and two empty values produce {}.
        if (!TextUtils.isEmpty(userId)) {
            jsonObject.put("userId", userId);
        }
        if (!TextUtils.isEmpty(phone)) {
            jsonObject.put("phone", phone);
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    /**
     * The arguments are phone first, then userId, the reverse of the field order. Swapping them at
     * a call site would send the number as a user id.
     */
    public void setParam(String phone, String userId) {
        this.phone = phone;
        this.userId = userId;
    }

    @Override
    protected ResponseStatus parse(String response) throws ParseException {
        // The reply text is never examined, so any successful response produces the same empty
        // status object.
        return new ResponseStatus();
    }
}
