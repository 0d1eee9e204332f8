/*
 * Posts a JSON body holding one soulType integer to the remNoticeSoul URL. The open token is
 * requested in the headers, together with any caller-supplied headers. The reply is parsed into a
 * Result carrying one boolean. The caller sets soulType and any extra headers before the request
 * goes out, because getPureJSON and getHeaders read the fields at that time.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHolder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RemNoticeSoulReq extends PureJSONRequest<RemNoticeSoulReq.Result> {

    public static class Result {
        /**
         * Defaults to false. Gson runs the field initializer through the implicit constructor, so
         * a reply without a result key reads as false.
         */
        private boolean result = false;

        public boolean getResult() {
            return result;
        }
    }

    /**
     * setHeaders replaces this map as a whole, and getHeaders copies it over the base headers.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    private int soulType;


    public RemNoticeSoulReq(Response.Callback2<Result> callback) {
        super(UrlUtils.getDefaultUrl("cloudwork/soulsoother/remNoticeSoul"), callback);
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        mHeaders.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Caller headers are added after the base ones, so a matching key from the caller wins.
        Map<String, String> headers = super.getHeaders();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        return headers;
    }

    @Override
    protected Result parse(String rawResult) throws ParseException {
        // The serialize-nulls setting only affects writing JSON. For parsing the reply, only the
        // field mapping matters.
        Gson gson = GsonHolder.getSerializeNullsGson();
        // Maps the whole reply text straight onto Result, so only a top-level result key is read.
        // For {"result":true}, getResult returns true, and for {"code":0} it returns false.
        return (Result) NBSGsonInstrumentation.fromJson(gson, rawResult, Result.class);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // soulType is a primitive int, so an unset value is sent as 0. For example, setSoulType(3)
        // gives the body {"soulType":3}.
        obj.put("soulType", soulType);
        return NBSJSONObjectInstrumentation.toString(obj);
    }

    /**
     * Call this before the request goes out, because getPureJSON reads the field when the body is
     * built.
     */
    public void setSoulType(int soulType) {
        this.soulType = soulType;
    }
}
