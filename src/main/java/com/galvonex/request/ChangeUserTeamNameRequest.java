/*
 * Sends a new name as a one-field JSON body and ignores the reply. The superclass is used without
 * a type argument, so parse returns Object and getHeaders works on a raw Map, even though the
 * callback is typed Void. setName must be called before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改普通员工在派单中的人员的名字
 *
 */
@NBSInstrumented
public class ChangeUserTeamNameRequest extends PureJSONRequest {

    private String name;

    public ChangeUserTeamNameRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/changeTeamUserName"), callback);
    }

    @Override
    protected Object parse(String netData) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The raw Map type matches the superclass being used without a type argument. The keys and
        // values put here are still strings.
        Map headerParams = super.getHeaders();
        headerParams.put("appkey","eHVudG9uZw");
        headerParams.put("signature",EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name leaves the key out, which gives an empty JSON object.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("name",name);
        return jo.toString();
    }
}
