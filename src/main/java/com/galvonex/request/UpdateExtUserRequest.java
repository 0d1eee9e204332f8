package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the remarks on an external contact: customer type, card picture and extra contact rows.
 */
public class UpdateExtUserRequest extends PureJSONRequest<Void> {
    private String contactExtId;
    private String crmType;
    private String picId;
    private JSONArray customRemark;

    public UpdateExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/updateExtUser"), callback);
    }

    public void setContactExtId(String contactExtId) {
        this.contactExtId = contactExtId;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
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
        JSONObject obj = new JSONObject();
        obj.put("contactExtId", contactExtId);
        obj.put("crmType", crmType);
        obj.put("picId", picId);
        obj.put("customRemark", customRemark);
        return obj.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
