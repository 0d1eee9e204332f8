/*
 * Asks the nickName gateway path for the assistant nickname, sending an empty JSON object as the
 * body and passing the raw response text to the callback without parsing it.
 */
package com.galvonex.assistant.net;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XAssistantNickNameRequest extends PureJSONRequest<String> {
    public static final String NICKNAME = "/gateway/robot-assistant/nickName";

    public XAssistantNickNameRequest(Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl(NICKNAME), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Builds a fresh empty object each time, so the body is always "{}" and never carries
        // parameters.
        return new JSONObject().toString();
    }

    @Override
    protected String parse(String s) throws ParseException {
        return s;
    }
}
