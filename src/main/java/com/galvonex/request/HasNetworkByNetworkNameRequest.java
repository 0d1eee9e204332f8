/*
 * Checks whether a network with a given name exists. setName stores the name, getPureJSON sends it
 * with appkey and signature headers, and parse reads the hasNetwork flag.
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

public class HasNetworkByNetworkNameRequest extends PureJSONRequest<Boolean> {
    private String name;

    public HasNetworkByNetworkNameRequest(Response.Callback2<Boolean> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/hasNetworkByNetworkName"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // org.json drops a key whose value is null, so without setName the body is "{}".
        obj.put("name", name);
        return obj.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected Boolean parse(String data) throws ParseException {
        try {
            JSONObject obj = new JSONObject(data);
            // A missing or non-boolean hasNetwork gives false, and optBoolean also accepts the
            // strings "true" and "false". Only a reply that is not a JSON object throws
            // ParseException.
            return obj.optBoolean("hasNetwork", false);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
