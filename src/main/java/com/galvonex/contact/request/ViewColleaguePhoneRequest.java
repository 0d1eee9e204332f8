/*
 * Posts viewPersonId as a form parameter to the revealPhone gateway endpoint and returns the
 * "phone" field of the reply. Unlike the JSON-body requests, it extends Request, adds no appkey or
 * signature headers, and is created with a null callback.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@NBSInstrumented
public class ViewColleaguePhoneRequest extends Request<String> {

    /**
     * Must be assigned before the request is sent, because getParams reads it at that point.
     */
    public String viewPersonId;

    public ViewColleaguePhoneRequest() {
        // 1 selects the POST method
        super(METHOD.POST, UrlUtils.getDefaultUrl("gateway/openorg/user/revealPhone"), null);
    }

    @Override
    public Map<String, String> getParams() {
        // A capacity of 1 fits the single parameter.
        Map<String, String> map = new HashMap<>(1);
        map.put("viewPersonId", viewPersonId);
        return map;
    }

    @Override
    protected String parse(String json) throws ParseException {
        try {
            // A missing phone key gives "". Malformed JSON is logged and gives null instead of a
            // ParseException.
            return NBSJSONObjectInstrumentation.init(json).optString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
