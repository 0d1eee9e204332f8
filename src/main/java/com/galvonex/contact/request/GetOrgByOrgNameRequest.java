/*
 * Looks up organisations by name within an enterprise at the getorgbyorgname endpoint. Callers set
 * the name, eId and type through the setters before the request is sent, because getPureJSON reads
 * those fields when the body is built. The reply, a JSON array, becomes a list of OrgInfo items,
 * and every item is marked as a leaf.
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
public class GetOrgByOrgNameRequest extends PureJSONRequest<List<OrgInfo>> {

    /**
     * org.json's put drops the key when the value is null, so an unset orgName or eId is simply
     * absent from the body.
     */
    private String orgName;
    private String eId;
    /**
     * Stays 0 when setType is never called, and 0 is then sent as the type.
     */
    private int type;

    public GetOrgByOrgNameRequest(Response.Callback2<List<OrgInfo>> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/org/getorgbyorgname"), callback2);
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
        json.put("orgName", orgName);
        json.put("type", type);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    @Override
    protected List<OrgInfo> parse(String json) throws ParseException {
        // The list is created before parsing, so a null or empty array yields an empty list, never
        // null.
        List<OrgInfo> mList = new LinkedList<>();
        try {
            JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws on an entry that is not an object. That aborts the
                    // whole parse with ParseException instead of skipping the entry.
                    JSONObject jitem = jsonArray.getJSONObject(i);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.parentId = jitem.optString("parentId");
                    // Normalises parentId to "" whenever StringUtils2 reports it empty, so callers
                    // always get a non-null parent id.
                    if (StringUtils2.isEmpty(orgInfo.parentId)) {
                        orgInfo.parentId = "";
                    }
                    orgInfo.id = jitem.optString("id");
                    orgInfo.name = jitem.optString("orgName");
                    orgInfo.weight = jitem.optString("weights");
                    // Every result of a name search is flagged as a leaf, whatever the reply says.
                    orgInfo.isLeaf = true;
                    // optString falls back to "" when the key is missing, so a missing personCount
                    // becomes an empty string.
                    String personCount = jitem.optString("personCount");
                    if (personCount != null) {
                        orgInfo.personCount = personCount;
                    }
                    // businessUnit defaults to "0" only when the key is absent.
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
