/*
 * Posts an external contact id to the getShareWeixinLink endpoint and wraps the reply object in a
 * ShareLink. setExtId must run before the body is built. The headers add the fixed app key and the
 * EnvConfig signature to the inherited ones.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.ShareLink;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetShareWeixinLinkRequest extends PureJSONRequest<ShareLink> {
    private String extId;

    public GetShareWeixinLinkRequest(Response.Callback2<ShareLink> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getShareWeixinLink"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON()
            throws JSONException {
        JSONObject json = new JSONObject();
        // The field is extId but the body key is lowercase extid; changing only one of them
        // changes what the server receives.
        json.put("extid", extId);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    public void setExtId(String str) {
        // Stored without a null or empty check; a null value makes org.json drop the extid key
        // from the body.
        extId = str;
    }

    @Override
    protected ShareLink parse(String jsonStr) throws ParseException {
        try {
            JSONObject result = NBSJSONObjectInstrumentation.init(jsonStr);
            return new ShareLink(result);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
