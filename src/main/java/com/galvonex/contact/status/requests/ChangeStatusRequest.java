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
 * Makes the given status (type system, custom or third, with text and emoji) the user's current one.
 */
public class ChangeStatusRequest extends Request<Void> {

    private String status;
    private String emoji;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    private String statusType;

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public ChangeStatusRequest(Response.ResponseCallback<Void> callback) {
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
        params.put("type", statusType);
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/openstatus/user/changeStatus");
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
