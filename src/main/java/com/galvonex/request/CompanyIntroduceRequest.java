/*
 * Posts a network id and turns the JSON array reply into a list of UserInfo objects. setNetWorkId
 * must be called before the body is built. Each object entry of the array becomes one UserInfo, in
 * array order.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询公司介绍
 *
 */
@NBSInstrumented
public class CompanyIntroduceRequest extends PureJSONRequest<List<UserInfo>> {

    private String netWorkId;

    public CompanyIntroduceRequest(Response.Callback2<List<UserInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/user/getPersonsByNetworkId"), callback);
    }

    /**
     * The reply must be a top-level JSON array. An object or invalid text throws, and that is
     * rethrown as a ParseException. An empty array gives an empty list, not null.
     */
    @Override
    protected List<UserInfo> parse(String netData) throws ParseException {
        try {
            JSONArray array = NBSJSONArrayInstrumentation.init(netData);
            List<UserInfo> userInfoList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                // Entries that are not JSON objects, such as numbers or nulls, are skipped. So
                // [{...}, 3, {...}] gives a list of two.
                if (jo != null) {
                    UserInfo info = new UserInfo(jo);
                    userInfoList.add(info);
                }
            }
            return userInfoList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }

    /**
     * Returns the superclass's decision unchanged.
     */
    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    /**
     * The body key is networkId, with a lowercase w, even though the field is named netWorkId.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("networkId", netWorkId);
        return jo.toString();
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }
}
