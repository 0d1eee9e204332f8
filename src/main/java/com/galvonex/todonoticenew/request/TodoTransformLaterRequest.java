package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

@NBSInstrumented
public class TodoTransformLaterRequest extends PureJSONRequest<Void> {

    public String todosourceid;

    public TodoTransformLaterRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openapi/client/v1/newtodo/mobile/changeToLater"), callback);
    }

    @Override
    public String getPureJSON() {

        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops the key when the value is null, so an unset id produces an empty
            // object rather than an error.
            jsonObject.put("todosourceid", todosourceid);
        } catch (Exception ignored) {

        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
