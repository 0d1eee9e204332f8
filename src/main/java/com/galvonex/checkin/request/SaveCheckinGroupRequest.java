/*
 * Saves advanced check-in group settings. It POSTs a SignGroupSetupInfo, serialized with Gson, as
 * the single jsonParam field and returns the id from the reply. setParams must be called before
 * getParams, because a null groupInfo is serialized as the text "null".
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class SaveCheckinGroupRequest extends Request<String> {

    private SignGroupSetupInfo groupInfo;

    public SaveCheckinGroupRequest(Response.Callback2<String> callback) {
        // 1: POST
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/"+
                LoginSession.getUserDomain()+"/attendance/attendanceSetAdvanced.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<>();

        map.put("jsonParam", NBSGsonInstrumentation.toJson(new Gson(), groupInfo));

        return map;
    }

    public void setParams(SignGroupSetupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    protected String parse(String rawData) throws ParseException {
        String id;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawData);
            // optString gives an empty string when the reply carries no id.
            id = jsonObject.optString("id");
        }catch (Exception e){
            // Any failure, including malformed JSON, is wrapped as ParseException.
            throw new ParseException(e);
        }
        return id;
    }
}
