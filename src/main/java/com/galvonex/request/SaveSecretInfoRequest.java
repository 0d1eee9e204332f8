package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves who a department is hidden from and who may see it (the settings
 * {@link GetSecretInfoRequest} reads).
 */
public class SaveSecretInfoRequest extends PureJSONRequest<Void> {
    private String eid;
    private String orgId;
    private String orgName;
    private String adminUserId;
    private String hidetype;
    private String hidePerson;
    private String visitype;
    private String visiPerson;

    public SaveSecretInfoRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/saveSecretInfo"), callback);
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
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        object.put("orgId", orgId);
        object.put("orgName", orgName);
        object.put("adminUserId", adminUserId);
        object.put("hidetype", hidetype);
        object.put("hidePerson", hidePerson);
        object.put("visitype", visitype);
        object.put("visiPerson", visiPerson);
        return object.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setHidetype(String hidetype) {
        this.hidetype = hidetype;
    }

    public void setHidePerson(String hidePerson) {
        this.hidePerson = hidePerson;
    }

    public void setVisitype(String visitype) {
        this.visitype = visitype;
    }

    public void setVisiPerson(String visiPerson) {
        this.visiPerson = visiPerson;
    }
}
