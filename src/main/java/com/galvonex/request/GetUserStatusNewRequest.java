/*
 * Fetches user statuses changed since a given time. It posts Me.get().open_eid and a
 * lastUpdateTime as form parameters to the statusNew URL and returns the PersonStatus list
 * together with the server's lastTime. The URL comes from the initUrl override because the
 * constructor supplies none. getParams reads Me.get() each time it is called. parse returns null
 * for an empty body and otherwise a Result, whose statuses may be null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.medal.PersonStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
@NBSInstrumented
public class GetUserStatusNewRequest extends Request<GetUserStatusNewRequest.Result> {
    /**
     * Starts at 0 and is sent as a decimal string, so an unset value posts "0".
     */
    private long lastUpdateTime;

    public GetUserStatusNewRequest(Response.Callback2<Result> callback) {
        super(METHOD.POST, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public Map<String, String> getParams() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("eid", Me.get().open_eid);
        // Concatenating with an empty string turns the long into text; for example, 12345 is sent
        // as "12345".
        map.put("lastUpdateTime", "" + this.lastUpdateTime);

        return map;
    }

    @Override
    protected String initUrl() {
        // Uses getNormalUrl, not getDefaultUrl as the other requests here do, and supplies the URL
        // that the constructor leaves out.
        return UrlUtils.getNormalUrl("openapi/third/v1/openstatus/user/statusNew");
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    protected Result parse(String jsonStr) throws ParseException {
        // A null or empty body returns null before any JSON work begins.
        if (StringUtils2.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
            Result result = null;
            if (json != null) {
                result = new Result();
                JSONArray statusArray = json.optJSONArray("status");
                // optLong returns 0 when lastTime is missing, and that 0 is still stored in the
                // Result.
                long lastTime = json.optLong("lastTime");
                // A missing status array leaves statuses null, whereas an empty array gives an
                // empty list.
                if (statusArray != null) {
                    List<PersonStatus> statusList = new ArrayList<PersonStatus>();
                    for (int i = 0; i < statusArray.length(); i++) {
                        JSONObject statusJson = statusArray.optJSONObject(i);
                        // Elements that are not JSON objects are skipped.
                        if (statusJson != null) {
                            statusList.add(new PersonStatus(statusJson));
                        }
                    }

                    result.statuses = statusList;
                }
                result.lastTime = lastTime;
            }

            return result;

        } catch (Exception e) {
            // Any exception raised during parsing becomes a ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * A non-static inner class, so each Result holds a reference to the request that created it.
     * Only parse fills its public fields.
     */
    public class Result {
        public long lastTime;
        public List<PersonStatus> statuses;
    }

}
