/*
 * Tells the face-to-face group service to abort the session whose id was set through setParam. The
 * body holds only sessionId. parse returns an empty Result whatever the reply contains, so the
 * callback only signals completion.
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

@NBSInstrumented
public class F2FAbortRequest extends PureJSONRequest<F2FAbortRequest.Result> {

    public F2FAbortRequest(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/groupassist/f2fgroup/abort"), callback);
    }

    /**
     * This is a non-static inner class, so each Result keeps a reference to the request that built
     * it. It has no fields.
     */
    public class Result {

    }

    private String sessionId;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("sessionId", sessionId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setParam(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected Result parse(String jsonStr) throws ParseException {
        return new Result();
    }

}
