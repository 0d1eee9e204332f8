/*
 * Deletes a group's record by sending the group id, set through setParam, to the
 * delete-group-record endpoint. The reply text is never read, and parse returns an empty
 * DelGroupRecordResult.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除群记录
 */
@NBSInstrumented
public class DelGroupRecordRequest extends PureJSONRequest<DelGroupRecordRequest.DelGroupRecordResult> {
    private String groupId;

    public class DelGroupRecordResult {
    }

    public DelGroupRecordRequest(Response.Callback2<DelGroupRecordResult> listener) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/delGroupRecord.action"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // If setParam was never called, groupId is null and org.json drops the key, so the body
        // becomes {}.
        jsonObject.put("groupId", groupId);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParam(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected DelGroupRecordResult parse(String data) throws ParseException {
        DelGroupRecordResult result = new DelGroupRecordResult();
        return result;
    }
}
