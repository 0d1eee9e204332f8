/*
 * Sends one classify ID as a JSON body to the group-assistant classify deletion endpoint. setParam
 * must run before the body is built, and parse returns an empty result without reading the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除分类
 */
@NBSInstrumented
public class DeleteClassifyRequest extends PureJSONRequest<DeleteClassifyRequest.DeleteClassifyResult> {
    private String classifyId;

    public DeleteClassifyRequest(Response.Callback2<DeleteClassifyResult> callback2) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/classify/deleteClassify"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset ID yields an empty
        // object "{}" rather than a null field.
        jsonObject.put("classifyId", classifyId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String classifyId) {
        this.classifyId = classifyId;
    }

    @Override
    protected DeleteClassifyResult parse(String json) throws ParseException {
        // The reply content is ignored; only completion matters to the caller.
        return new DeleteClassifyResult();
    }

    public class DeleteClassifyResult {

    }
}
