/*
 * Sets the user's default network, identified by eid, through a JSON body with signed headers, and
 * returns no parsed result. The class uses the raw PureJSONRequest and Callback2 types, so the
 * callback receives a plain Object, which parse leaves null.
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
 * 设置默认网络
 */
@NBSInstrumented
public class SetCommonTeamRequest extends PureJSONRequest {

    private String eid;

    public SetCommonTeamRequest(Response.Callback2 callback) {
        super(UrlUtils.getDefaultUrl("openaccess/network/setDefaultNetwork"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    protected Object parse(String data) throws ParseException {
        return null;
    }

    /**
     * Must be called before the body is built, because otherwise eid is null and org.json leaves
     * the key out.
     */
    public void setParams(String eid){
        this.eid = eid;
    }


    @Override
    public String getPureJSON() throws JSONException {

        JSONObject object = new JSONObject();

        object.put("eid", eid);

        return object.toString();
    }
}
