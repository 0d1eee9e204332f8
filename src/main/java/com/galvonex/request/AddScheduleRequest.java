/*
 * Adds a work item through add4client, sending the caller's string unchanged as the body, and
 * reads back the new workId and url.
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
public class AddScheduleRequest extends PureJSONRequest<AddScheduleRequest.AddScheduleResult> {
    /**
     * Must already be serialized JSON. Nothing here builds or checks it.
     */
    private String arg;

    public AddScheduleRequest(String arg, Response.Callback2<AddScheduleResult> callback2) {
        super(UrlUtils.getDefaultUrl("/api/cloudwork/work/add4client"), callback2);
        this.arg = arg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return arg;
    }

    @Override
    protected AddScheduleResult parse(String result) throws ParseException {
        AddScheduleResult ret = new AddScheduleResult();
        // If the reply is not a JSON object, the exception is only printed and ret is returned
        // with workId and url still null.
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(result);
            // optString turns a missing key into an empty string. So {"workId":"42"} gives workId
            // "42" and url "".
            ret.workId = obj.optString("workId");
            ret.url = obj.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static class AddScheduleResult {
        public String workId;
        public String url;
    }
}
