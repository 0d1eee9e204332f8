/*
 * Sends a new identity number as a one-field JSON body and ignores the reply body. The value comes
 * only through setIdentityId, which must run before the request is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改身份证号
 *
 */
@NBSInstrumented
public class ChangeIdentityIdRequest extends PureJSONRequest<Void> {

    private String identityId;

    public ChangeIdentityIdRequest(Response.Callback2<Void> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/changeIdentityId"), callback);
    }

    /**
     * Adds the same fixed appkey and the EnvConfig signature that the other requests here send.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = super.getHeaders();
        headerParams.put("appkey", "eHVudG9uZw");
        headerParams.put("signature", EnvConfig.getHeaderSignature2());
        return headerParams;
    }


    /**
     * A null identityId leaves the key out, because JSONObject.put with a null value removes the
     * mapping, so the server receives an empty object.
     */
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("identityId", identityId);
        return jo.toString();
    }

    @Override
    protected Void parse(String netData) throws ParseException {
        return null;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }
}
