/*
 * Uploads step counts for a user. userId and a list of StepData are set through Lombok setters,
 * and getPureJSON turns them into {"userId":..., "data":[{"timeId":..., "step":...}, ...]}. The
 * reply is ignored and parse returns null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通应用获取用户步数信息接口
 */
@Data
@NBSInstrumented
public class AppStepUpdateReq extends PureJSONRequest<String> {

    private String userId;
    private List<StepData> data;

    public AppStepUpdateReq(Response.Callback2<String> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/opendata/rest/steps/update"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();

        JSONArray array = new JSONArray();
        // data must be set before the body is built: a null list throws NullPointerException here,
        // while an empty list sends "data":[]. Entries keep their list order, and an unset step is
        // sent as 0.
        for (StepData stepData : data) {
            JSONObject dataObject = new JSONObject();
            dataObject.put("timeId", stepData.getTimeId());
            dataObject.put("step", stepData.getStep());
            array.put(dataObject);
        }
        object.put("userId", userId);
        object.put("data", array);

        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected String parse(String response) throws ParseException {
        return null;
    }

    @Data
    public static class StepData {
        private String timeId;
        private int step;
    }
}
