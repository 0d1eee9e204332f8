/*
 * Asks whether the current user's company has a role tag, sending the user's open eid as JSON and
 * reading a single boolean back. getHeaders adds a fixed appkey and a signature from EnvConfig to
 * the base headers. parse treats an empty reply as false and wraps any parse failure in
 * ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsCompanyHasRoleTagRequest extends PureJSONRequest<Boolean> {

    public IsCompanyHasRoleTagRequest(final Response.Callback2<Boolean> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/isCompanyHasRoleTag"), callback2);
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
        // Me.get() is read when the body is built, so the eid reflects the signed-in user at send
        // time rather than at construction.
        json.put("eid", Me.get().open_eid);
        return json.toString();
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        try {

            if (StringUtils2.isEmpty(json)) {
                return false;
            }

            JSONObject jsonObject = new JSONObject(json);
            // optBoolean returns false when the key is absent or not convertible to a boolean, so
            // a missing field and an explicit false look the same to the callback.
            boolean hasRoleTag = jsonObject.optBoolean("hasRoleTag");
            return hasRoleTag;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
