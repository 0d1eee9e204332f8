package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one status switch of a group ("banned", "historyMsg", "memberAtAll", ...); the server
 * answers with the group's whole status word.
 */
public class SetGroupStatusRequest extends PureJSONRequest<SetGroupStatusRequest.SetGroupStatusResult> {

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(Response.ResponseCallback<SetGroupStatusResult> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/setGroupStatus"), callback);
    }

    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("groupId", groupId);
        object.put("key", key);
        object.put("value", value);
        return object.toString();
    }

    @Override
    protected SetGroupStatusResult parse(String data) throws ParseException {
        SetGroupStatusResult result = new SetGroupStatusResult();
        try {
            JSONObject object = new JSONObject(data);
            result.status = object.optInt("status");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class SetGroupStatusResult {
        public int status;
    }
}
