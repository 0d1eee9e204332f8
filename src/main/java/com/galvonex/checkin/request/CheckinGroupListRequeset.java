/*
 * Loads the current user's sign groups as a list of SignGroupInfo with a POST to the user's
 * domain. getParams sends a fixed operateType together with start and limit, which setParams may
 * change before the params are read. parse maps the reply through Gson, so the reply must be a
 * JSON array.
 */
package com.galvonex.checkin.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 获取当前用户的签到组列表
 */
@NBSInstrumented
public class CheckinGroupListRequeset extends Request<List<SignGroupInfo>> {

    /**
     * Defaults used when setParams is never called; they are sent as "0" and "10".
     */
    private int start = 0;
    private int limit = 10;

    public CheckinGroupListRequeset(Response.Callback2<List<SignGroupInfo>> listener) {
        super(METHOD.POST, UrlUtils.getNormalUrl("snsapi/" + LoginSession.getUserDomain() + "/attendance/attSetGroup.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Always the literal "3", whatever the caller sets through setParams.
        params.put("operateType", String.valueOf(3));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    public void setParams(int start, int limit) {
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected List<SignGroupInfo> parse(String responseString) throws ParseException {
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds SignGroupInfo objects rather than untyped maps. Any failure, such as a JSON
            // object where an array is expected, is wrapped as ParseException.
            Gson gson = new Gson();
            return (List<SignGroupInfo>) NBSGsonInstrumentation.fromJson(gson, responseString, new TypeToken<List<SignGroupInfo>>() {
            }.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
