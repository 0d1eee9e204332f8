/*
 * Posts an empty JSON object and reads landlineNum and status from the reply into a CallInfo. A
 * blank reply gives a null result, and unreadable JSON becomes a ParseException.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CallInfoRequest extends PureJSONRequest<CallInfoRequest.CallInfo> {

    public CallInfoRequest(Response.Callback2<CallInfo> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/smartcall/app/callInfo"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {

        // The body takes no fields, so every request sends an empty JSON object.
        return NBSJSONObjectInstrumentation.toString(new JSONObject());
    }

    @Override
    protected CallInfo parse(String response) throws ParseException {
        // TextUtils.isEmpty is true for both null and "", so a blank reply gives the callback null
        // instead of an error.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CallInfo data = new CallInfo();
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(response);
            // optString returns "" when landlineNum is missing.
            data.landlineNum = obj.optString("landlineNum");
            int remainMinutes = obj.optInt("remainMinutes");
            // -1 marks a status that is missing or not numeric, which keeps it distinct from a
            // real status of 0.
            data.status = obj.optInt("status", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return data;
    }

    public class CallInfo {
        public String landlineNum;
        public int status;
    }
}
