/*
 * Loads the organisation entries for a given org id within an enterprise from the getorgbyorgid
 * endpoint. Callers set orgId, eId and, optionally, type before sending, because getPureJSON reads
 * those fields when the body is built. The reply, a JSON array, becomes a list of OrgInfo items.
 * Unlike the name search, the leaf flag is taken from each entry.
 */
package com.galvonex.contact.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetOrgByOrgidRequestNew extends PureJSONRequest<List<OrgInfo>> {

    /**
     * A null orgId or eId is left out of the body, because org.json's put removes keys with null
     * values.
     */
    private String orgId;
    private String eId;
    /**
     * Type 0 is sent unless setType is called first.
     */
    private int type = 0;

    public GetOrgByOrgidRequestNew(Response.Callback2<List<OrgInfo>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/org/getorgbyorgid"), callback2);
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
        JSONObject json = new JSONObject();
        json.put("eid", eId);
        json.put("orgId", orgId);
        json.put("type", type);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    @Override
    protected List<OrgInfo> parse(String json) throws ParseException {
        // Created up front, so a null or empty reply array produces an empty list rather than
        // null.
        List<OrgInfo> mList = new LinkedList<>();
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws on a non-object entry, which fails the whole parse
                    // instead of skipping that entry.
                    JSONObject jitem = jsonArray.getJSONObject(i);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.parentId = jitem.optString("parentId");
                    // Forces a non-null parentId, "" whenever StringUtils2 reports it empty.
                    if (StringUtils2.isEmpty(orgInfo.parentId)) {
                        orgInfo.parentId = "";
                    }
                    orgInfo.id = jitem.optString("id");
                    orgInfo.name = jitem.optString("orgName");
                    orgInfo.weight = jitem.optString("weights");
                    // optBoolean gives true only for a boolean true or the string "true". A
                    // missing or other value gives false, so such an entry is treated as having
                    // children.
                    orgInfo.isLeaf = jitem.optBoolean("isLeaf");
                    // A missing personCount comes back from optString as "".
                    String personCount = jitem.optString("personCount");
                    if (personCount != null) {
                        orgInfo.personCount = personCount;
                    }
                    // Falls back to "0" when the reply has no businessUnit key.
                    orgInfo.businessUnit = jitem.optString("businessUnit", "0");
                    mList.add(orgInfo);
                }
            }
            return mList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
