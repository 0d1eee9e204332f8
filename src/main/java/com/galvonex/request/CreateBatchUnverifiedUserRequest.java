/*
 * Creates a batch of unverified users. It posts a user string and a createSpace flag along with
 * the signed-in user's ids, then turns the JSON array that comes back into an UnverifiedUserList.
 * Callers fill userStr and createSpace through the setters. The user ids are read from Me while
 * the JSON is being built, so they always reflect the current session.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.UnverifiedUserList;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建批量未验证用户
 */
@NBSInstrumented
public class CreateBatchUnverifiedUserRequest extends PureJSONRequest<UnverifiedUserList> {
    /**
     * Stays null until setUserStr is called, and org.json then leaves the userStr key out of the
     * payload.
     */
    private String userStr;
    /**
     * Is sent as 0 when setCreateSpace is never called.
     */
    private int createSpace;
    private String ctxUserId;
    private String ctxPersonId;

    public CreateBatchUnverifiedUserRequest(Response.Callback2<UnverifiedUserList> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/createbatchunverifieduserext"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = super.getHeaders();
        params.put("appkey", "eHVudG9uZw");
        String signature = EnvConfig.getHeaderSignature2();
        params.put("signature", signature);
        return params;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userStr", userStr);
        json.put("createSpace", createSpace);
        json.put("ctxUserId", Me.get().getUserId());
        json.put("ctxPersonId", Me.get().id);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setCreateSpace(int createSpace) {
        this.createSpace = createSpace;
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }

    @Override
    protected UnverifiedUserList parse(String data) throws ParseException {
        try {
            JSONArray dataArray = NBSJSONArrayInstrumentation.init(data);
            UnverifiedUserList list = new UnverifiedUserList(dataArray);
            return list;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
