/*
 * Asks the server whether the user given by an eid and oid pair is a CRM user, and returns the
 * answer as a Boolean. Both ids are fixed in the constructor. No extra headers are added.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验crm用户
 *
 */
@NBSInstrumented
public class CheckCrmUserRequest extends PureJSONRequest<Boolean> {

    private String mEid;
    private String mOid;

    public CheckCrmUserRequest(String eid, String oid, Response.Callback2<Boolean> callback) {
        super(UrlUtils.getDefaultUrl("/openapi/third/v1/crmcommon/index/crmUser"), callback);
        this.mEid = eid;
        this.mOid = oid;
    }

    /**
     * Gson reads the whole reply as a single boolean. For example, the body true gives
     * Boolean.TRUE, while an object body such as {} makes Gson throw, and that is rethrown as a
     * ParseException.
     */
    @Override
    protected Boolean parse(String netData) throws ParseException {
        try {
            return new Gson().fromJson(netData, boolean.class);
        }catch(Exception ex){
            throw new ParseException(ex);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("eid",mEid);
        jo.put("oid",mOid);
        return jo.toString();
    }

}
