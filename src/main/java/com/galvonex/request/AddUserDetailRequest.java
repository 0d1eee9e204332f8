/*
 * Fetches the details of an add-user request, identified by requestId, and maps the reply onto
 * ResultData with Gson.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class AddUserDetailRequest extends PureJSONRequest<AddUserDetailRequest.ResultData> {
    private String requestId;

    public AddUserDetailRequest(String requestId, Response.Callback2<ResultData> callback2) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/group/requestAddUser/detail"), callback2);
        this.requestId = requestId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // A null requestId removes the key, so the body would be {}.
        jsonObject.put("requestId", requestId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected ResultData parse(String result) throws ParseException {
        // Gson fills fields by matching JSON keys to field names, so renaming a field in
        // ResultData breaks its mapping.
        Gson g = new Gson();
        return NBSGsonInstrumentation.fromJson(g, result, ResultData.class);
    }

    /**
     * Fields absent from the reply stay null, and status stays 0. A status of 0 therefore cannot
     * be told apart from a missing one.
     */
    public static class ResultData implements IProguardKeeper {
        public String inviterId;
        public List<String> inviteeList;
        public int status;
        public String operatorId;
    }
}
