package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a custom status (text and emoji) among the user's own statuses; it does not make it current.
 */
public class UpdateStatusRequest extends Request<Void> {

    private String status;
    private String emoji;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public UpdateStatusRequest(Response.ResponseCallback<Void> callback) {
        // 1 = POST
        super(METHOD.POST, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        params.put("personId", Me.get().id);
        params.put("status", status);
        params.put("emoji", emoji);
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/openstatus/user/saveCustomStatus");
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
