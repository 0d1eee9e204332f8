/*
 * Asks whether the current user is a space-only user and returns that flag together with a time
 * interval as a SpaceUserInfo. The request body carries no fields. The only values this class adds
 * are the fixed appkey and the EnvConfig signature header. An empty reply yields null, and a
 * malformed one yields a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.SpaceUserInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSpaceOnlyUserRequest extends PureJSONRequest<SpaceUserInfo> {

    public IsSpaceOnlyUserRequest(final Response.Callback2<SpaceUserInfo> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/isSpaceOnlyUser"), callback2);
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
        // The body is always the empty object {}.
        return json.toString();
    }

    @Override
    protected SpaceUserInfo parse(String json) throws ParseException {
        if (TextFormatUtil.isEmpty(json)) {
            // An empty reply gives null rather than a default SpaceUserInfo, so callers must check
            // for null before reading the result.
            return null;
        }
        try {
            SpaceUserInfo spaceUserInfo = new SpaceUserInfo();
            JSONObject jsonObject = new JSONObject(json);
            // Missing or unconvertible keys fall back to false and 0, so {"isSpaceUser":true}
            // yields a space user with a timeInterval of 0.
            boolean isSpaceUser = jsonObject.optBoolean("isSpaceUser");
            int timeInterval = jsonObject.optInt("timeInterval");
            spaceUserInfo.setSpaceUser(isSpaceUser);
            spaceUserInfo.setTimeInterval(timeInterval);
            return spaceUserInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
