/*
 * Tells the external-contact service to ignore a user. The setters store invitedExtId and extId,
 * getPureJSON posts them with appkey and signature headers, and the reply body is never read
 * because parse returns null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IgnoreExtUserRequest extends PureJSONRequest<Void> {

    private String invitedExtId;
    private String extId;

    public IgnoreExtUserRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/ignoreExtUser"), callback);
    }

    public String getExtId() {
        return extId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public String getInvitedExtId() {
        return invitedExtId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // An id left null is omitted from the body, because JSONObject.put with a null value
        // removes the key. With both ids set, the body is {"invitedExtId":...,"extId":...}.
        obj.put("invitedExtId", invitedExtId);
        obj.put("extId", extId);
        return obj.toString();
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setInvitedExtId(String invitedExtId) {
        this.invitedExtId = invitedExtId;
    }

    @Override
    protected Void parse(String data) throws ParseException {
        // Outcome reaches the caller only through the callback, since no field of the reply is
        // read.
        return null;
    }
}
