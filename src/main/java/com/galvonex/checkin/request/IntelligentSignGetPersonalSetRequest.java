/*
 * Fetches the user's personal attendance setting with a GET and reduces the reply to one
 * SignLabelItem describing automatic sign-in. parse walks data, then automaticSignIn, and returns
 * null if the text yields no object or either level is missing.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.SignLabelItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 智能考勤获取个人设置结果
 */
@NBSInstrumented
public class IntelligentSignGetPersonalSetRequest extends Request<SignLabelItem> {

    public IntelligentSignGetPersonalSetRequest(Response.Callback2<SignLabelItem> listener) {
        super(METHOD.GET, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/personalSet.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map each call, so no body parameters are sent.
        return new HashMap<>();
    }

    @Override
    protected SignLabelItem parse(String raw) throws ParseException {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(raw);
            SignLabelItem label = null;
            if(json != null){
                json = json.optJSONObject("data");
                if(json != null){
                    json = json.optJSONObject("automaticSignIn");
                    if(json != null){
                        label = new SignLabelItem();
                        label.setLabel(json.optString("msg"));
                        // msg falls back to an empty string and status to 2 when absent; e.g.
                        // {"data":{"automaticSignIn":{"msg":"on","status":1}}} gives label "on"
                        // and sequence 1.
                        label.setSequence(json.optInt("status", 2));
                    }
                }
            }
            return label;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
