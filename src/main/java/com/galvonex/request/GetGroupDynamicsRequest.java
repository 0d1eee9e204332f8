/*
 * Fetches a group's recent activity entries and turns them into ChatBannerBean objects. The caller
 * sets the group id and time with setParam before the request goes out, because getPureJSON only
 * reads those two fields into the request body. The base request then passes the response text to
 * parse. parse walks the "list" array, copies fields into each bean and calls parseParam on each
 * one. It returns a DynamicsResult whose list is never null.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupDynamicsRequest extends
        PureJSONRequest<GetGroupDynamicsRequest.DynamicsResult> {

    private String groupId;
    /**
     * Starts at 0, so 0 is what gets sent when setParam is never called.
     */
    private long lastTime = 0;

    public GetGroupDynamicsRequest(
            Response.Callback2<DynamicsResult> callback) {
        super(UrlUtils.getDefaultUrl(
                "openapi/client/v1/groupassist/banner/outer/groupDynamics"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("lastTime", lastTime);
        return jsonObject.toString();
    }

    /**
     * Must be called before the body is built, since getPureJSON serialises these fields as they
     * stand at that moment.
     */
    public void setParam(String groupId, long lastTime) {
        this.groupId = groupId;
        this.lastTime = lastTime;
    }

    @Override
    protected DynamicsResult parse(String json) throws ParseException {
        DynamicsResult result = new DynamicsResult();
        // The list is created before the empty check, so an empty or null body still yields a
        // non-null, empty list.
        result.dynamics = new ArrayList<ChatBannerBean>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.optJSONArray("list");
            // Putting the null test in the loop condition means a missing or non-array "list"
            // gives zero iterations instead of an exception.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject dynType = array.optJSONObject(i);
                ChatBannerBean bean = new ChatBannerBean();
                bean.setDynamicType(dynType.optString("dynamicType"));
                bean.setPersonId(dynType.optString("personId"));
                bean.setCreateTime(dynType.optString("createTime"));
                bean.setDeleted(dynType.optBoolean("deleted"));
                bean.setSourceId(dynType.optString("sourceId"));

                // params is stored as JSON text only when it is an object, and parseParam below
                // runs either way.
                if (dynType.optJSONObject("params") != null) {
                    bean.setParams(dynType.optJSONObject("params").toString());
                }

                // 解析动态中的param字段。
                bean.parseParam();
                result.dynamics.add(bean);
            }
        } catch (JSONException e) {
            // The JSONException is swallowed, so the result keeps whatever beans were added before
            // the failure.
            e.printStackTrace();
        }
        return result;
    }

    public class DynamicsResult {
        public List<ChatBannerBean> dynamics;
    }
}
