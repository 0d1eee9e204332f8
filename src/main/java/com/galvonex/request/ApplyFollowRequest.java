/*
 * Sends eid, applyFollowOid and customerId as a JSON body and maps the JSON reply onto an
 * ApprovalApplyInfo with Gson. setParams sets all three values together and should be called
 * before sending, because the body is built from the fields at send time.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.ApprovalApplyInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ApplyFollowRequest extends PureJSONRequest<ApprovalApplyInfo> {

    private String eid;
    private String applyFollowOid;
    private String customerId;

    public ApplyFollowRequest(Response.Callback2<ApprovalApplyInfo> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/user/applyFollow"), callback2);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null parameter is omitted from the body, because org.json removes keys mapped to null.
        object.put("eid", eid);
        object.put("applyFollowOid", applyFollowOid);
        object.put("customerId", customerId);
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setParams(String eid, String applyFollowOid, String customerId) {
        this.eid = eid;
        this.applyFollowOid = applyFollowOid;
        this.customerId = customerId;
    }


    @Override
    protected ApprovalApplyInfo parse(String response) throws ParseException {
        // Gson matches reply keys to ApprovalApplyInfo fields by name. Keys with no matching field
        // are skipped, and fields missing from the reply keep their default values.
        return NBSGsonInstrumentation.fromJson(new Gson(), response, ApprovalApplyInfo.class);
    }
}
