package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app panel configured for one group (range and flag say which panel).
 */
public class QueryAppConfigByGroupIdV2 extends PureJSONRequest<QueryAppConfigByGroupIdV2.GroupAppConfigResult> {

    private String groupId;
    private String groupRange;
    private String groupFlag;

    public QueryAppConfigByGroupIdV2(Response.ResponseCallback<GroupAppConfigResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/groupAppRest/queryAppConfigByGroupIdV2"), callback);
    }

    public void setParam(String groupId, String groupRange, String groupFlag) {
        this.groupId = groupId;
        this.groupRange = groupRange;
        this.groupFlag = groupFlag;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("groupRange", groupRange);
        json.put("groupFlag", groupFlag);
        return json.toString();
    }

    @Override
    protected GroupAppConfigResult parse(String data) throws ParseException {
        GroupAppConfigResult result = new GroupAppConfigResult();
        try {
            result.groupInfo = new Gson().fromJson(data, GroupInfo.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class GroupAppConfigResult {
        public GroupInfo groupInfo;
    }
}
