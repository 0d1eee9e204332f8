/*
 * Asks the ecLite conversation service for external person ids, sending one timestamp as
 * updateTime. The constructor stores that value, getPureJSON wraps it in a one-key object, and
 * parse maps the reply onto Resp with Gson through the instrumentation wrapper.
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
public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {
    private long ts;

    public ExtUpdatePersonsRequest(long ts, Response.Callback2<Resp> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/extUpdatePersonIds"), callback);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("updateTime", ts);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    @Override
    protected Resp parse(String jsonStr) throws ParseException {
        return NBSGsonInstrumentation.fromJson(new Gson(), jsonStr, ExtUpdatePersonsRequest.Resp.class);
    }

    /**
     * Gson fills these fields by matching key names in the reply. A key the reply lacks leaves its
     * default: false for more, 0 for updateTime, and null for list.
     */
    public static class Resp implements IProguardKeeper {
        public boolean more;
        public long updateTime;
        public List<String> list;
    }
}
