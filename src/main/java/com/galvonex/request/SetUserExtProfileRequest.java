/*
 * Posts two boolean profile flags, canAdd and needVerify, to the setUserExtProfile endpoint. It
 * adds an appkey header and a signature header to the base headers and ignores the response. The
 * setters and getters share the two fields, which getPureJSON reads when it builds the body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SetUserExtProfileRequest extends PureJSONRequest<Void> {

    /**
     * Both flags default to false and are always present in the body, because primitive booleans
     * are never dropped the way nulls are.
     */
    private boolean canAdd;
    private boolean needVerify;

    public SetUserExtProfileRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/setUserExtProfile"), responseCallback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the base class, so these two entries replace any base
        // headers with the same names.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        // The signature is fetched from EnvConfig again on every getHeaders call rather than being
        // cached in the request.
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject js = new JSONObject();
        js.put("canAdd", canAdd);
        js.put("needVerify", needVerify);
        return NBSJSONObjectInstrumentation.toString(js);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The response is ignored, and the callback receives null.
        return null;
    }


    public boolean isCanAdd() {
        return canAdd;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }
}
