/*
 * Fetches SNS statistics for one user from the getSnsData endpoint. It sends the userId as a JSON
 * body and turns the reply object into UserStats. setUserId must be called before the body is
 * built. The headers carry the same fixed app key and EnvConfig signature as the other requests in
 * this package.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.UserStats;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetSnsDataRequest extends PureJSONRequest<UserStats> {
    private String userId;

    public GetSnsDataRequest(Response.Callback2<UserStats> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/mineInfo/getSnsData"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the inherited header map in place with the app key and signature, replacing
        // same-named entries.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null userId removes the key under org.json, leaving the body as "{}".
        object.put("userId", this.userId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    /**
     * Returns the superclass result unchanged: true when super handles the raw data, false
     * otherwise. The annotation silences the redundant-if inspection for this form.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    protected boolean handleRawResultData() {
        if (super.handleRawResultData()) {
            return true;
        }
        return false;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected UserStats parse(String jsonStr) throws ParseException {
        try {
            // A body that is not a JSON object fails here and, like any exception thrown from
            // UserStats, is wrapped in ParseException.
            JSONObject object = NBSJSONObjectInstrumentation.init(jsonStr);
            return new UserStats(object);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
