/*
 * Reads two profile flags, canAdd and needVerify, from getUserExtProfile and maps them into a
 * UserExtProfile. The body is an empty JSON object, and the headers carry the fixed app key and
 * the EnvConfig signature. Any parsing failure is wrapped in ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.UserExtProfile;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetUserExtProfileRequest extends PureJSONRequest<UserExtProfile> {

    public GetUserExtProfileRequest(Response.Callback2<UserExtProfile> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getUserExtProfile"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the inherited map in place, so same-named base headers are replaced.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Always serializes to "{}"; the endpoint receives no parameters beyond the headers.
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected UserExtProfile parse(String jsonStr) throws ParseException {
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(jsonStr);
            UserExtProfile userExtProfile = null;
            // If init yields null, the method returns null rather than a profile.
            if (json != null) {
                userExtProfile = new UserExtProfile();
                // optBoolean gives false for a missing key, so an empty reply object produces a
                // profile with both flags false.
                userExtProfile.setCanAdd(json.optBoolean("canAdd"));
                userExtProfile.setNeedVerify(json.optBoolean("needVerify"));
            }
            return userExtProfile;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
