/*
 * Asks the server whether the current user is a space user. It posts an empty JSON object to the
 * isSpaceUser endpoint, adds appkey and signature headers to the base ones, and maps the raw body
 * to a Boolean.
 */
package com.galvonex.contact.cooperativespace.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkSpaceIsSpaceUserRequest extends PureJSONRequest<Boolean> {
    public LinkSpaceIsSpaceUserRequest(Response.Callback2<Boolean> callback) {
        super(UrlUtils.getDefaultUrl("api/linkspace/spaceUser/app/isSpaceUser"), callback);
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
        return object.toString();
    }

    @Override
    protected Boolean parse(String json) throws ParseException {
        try {
            // Only the exact body "Y" gives true. "y", "N", an empty body or anything else gives
            // false, and a null body ends up as a ParseException.
            if (json.equals("Y")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
