/*
 * Fetches the role tags that apply to one group and app within the current user's enterprise.
 * Callers set groupId and appId through the setters before sending. getPureJSON sends those two
 * fields plus the eid from Me. getHeaders adds a fixed appkey and an EnvConfig signature. parse
 * turns a JSON array into CompanyRoleTagInfo objects and returns null when the reply is empty.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetCompanyRoleTagRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    private String groupId;
    private String appId;

    public GetCompanyRoleTagRequest(Response.Callback2<List<CompanyRoleTagInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/roletag/getRoleByGroupIdForMobile"), callback);
    }

    public String getAppId() {
        return appId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("eid", Me.get().open_eid);
        // A null groupId or appId is dropped from the body by JSONObject.put instead of being sent
        // as null.
        jObj.put("groupId", groupId);
        jObj.put("appId", appId);
        return NBSJSONObjectInstrumentation.toString(jObj);
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String json) throws ParseException {
        try {
            // An empty reply returns null instead of an empty list.
            if (StringUtils2.isEmpty(json))
                return null;
            JSONArray jArr = NBSJSONArrayInstrumentation.init(json);
            // An empty array also gives null. A non-empty array always gives a list, which can
            // still be empty when every element is a non-object and is skipped.
            if (jArr != null && jArr.length() > 0) {
                List<CompanyRoleTagInfo> infos = new ArrayList<>();
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject object = jArr.optJSONObject(i);
                    if (object != null) {
                        infos.add(new CompanyRoleTagInfo(object));
                    }
                }
                return infos;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
