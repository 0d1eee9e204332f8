/*
 * Asks whether the current person is an org header, sending their id as JSON with the same fixed
 * appkey and EnvConfig signature headers as the sibling openaccess requests. Unlike those
 * requests, it reads the whole reply body as the boolean rather than parsing it as a JSON object.
 * OrgHeaderResult is a non-static inner class that only wraps that flag.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsOrgHeaderRequest extends PureJSONRequest<IsOrgHeaderRequest.OrgHeaderResult> {

    public IsOrgHeaderRequest(final Response.Callback2<OrgHeaderResult> callback2) {
        super(UrlUtils.getDefaultUrl("/openaccess/newrest/isOrgHeader"), callback2);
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
        // Me.get().id is read when the body is built, so the id reflects the user at send time.
        json.put("personId", Me.get().id);
        return json.toString();
    }

    @Override
    protected OrgHeaderResult parse(String json) throws ParseException {
        try {
            // The result carries the parsed boolean, and any exception yields null instead of a
            // ParseException.
            OrgHeaderResult orgHeaderResult = new OrgHeaderResult();
            // Boolean.valueOf gives true only for the text "true" in any letter case; any other
            // body, including null, gives false. For example, "TRUE" gives true, while "1" and
            // {"isOrgHeader":true} both give false.
            orgHeaderResult.isOrgHeader = Boolean.valueOf(json).booleanValue();
            return orgHeaderResult;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Because it is non-static, each instance is bound to an enclosing request object and cannot
     * be created without one.
     */
    public class OrgHeaderResult {
        public boolean isOrgHeader;
    }
}
