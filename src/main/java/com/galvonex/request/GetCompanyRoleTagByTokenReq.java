/*
 * Fetches the company role tags for the current user's enterprise. The body holds only the eid
 * taken from Me. getHeaders adds a fixed appkey and an EnvConfig signature. parse turns a
 * top-level JSON array into CompanyRoleTagInfo objects and uses null to signal an empty reply.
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
public class GetCompanyRoleTagByTokenReq extends PureJSONRequest<List<CompanyRoleTagInfo>> {
    public GetCompanyRoleTagByTokenReq(Response.Callback2<List<CompanyRoleTagInfo>> callback) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/getCompanyRoleTagByToken"), callback);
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
        return NBSJSONObjectInstrumentation.toString(jObj);
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String json) throws ParseException {
        try {
            // An empty reply returns null, not an empty list.
            if (StringUtils2.isEmpty(json))
                return null;
            JSONArray jArr = NBSJSONArrayInstrumentation.init(json);
            // An empty array also returns null, so callers must null-check. A non-empty array
            // always yields a list, but elements that are not objects are skipped, so [1, 2] gives
            // an empty list.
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
}
