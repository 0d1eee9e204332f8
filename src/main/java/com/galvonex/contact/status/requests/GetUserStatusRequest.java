package com.galvonex.contact.status.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Status changes of the company's users since lastUpdateTime, of the given type; the reply is a JSON array of statuses.
 */
public class GetUserStatusRequest extends Request<List<StatusInfo>> {

    private long lastUpdateTime;
    private String type;

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public GetUserStatusRequest(Response.ResponseCallback<List<StatusInfo>> callback) {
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
        params.put("lastUpdateTime", String.valueOf(lastUpdateTime));
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("openapi/client/v1/openstatus/user/status");
    }

    @Override
    protected List<StatusInfo> parse(String data) throws ParseException {
        try {
            List<StatusInfo> result = new ArrayList<>();
            if (data == null || data.trim().isEmpty() || "null".equals(data.trim())) {
                return result;
            }
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    StatusInfo info = new StatusInfo(object);
                    info.setJsonObject(object.toString());
                    result.add(info);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
