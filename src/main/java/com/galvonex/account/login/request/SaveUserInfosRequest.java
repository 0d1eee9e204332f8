/*
 * Sends the user name, functions, industry and scale to saveUserInfos with the appkey and
 * signature headers. The reply body is never read, so a successful call carries a null result.
 */
package com.galvonex.account.login.request;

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
public class SaveUserInfosRequest extends PureJSONRequest<Void> {

    private String industry;
    private String scale;
    private String functions;
    private String userName;

    public SaveUserInfosRequest(Response.Callback2<Void> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/saveUserInfos"), listener);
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
        // org.json removes keys put with null, so any field whose setter was not called is left
        // out of the body.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("userName", userName);
        jsonObject.put("functions", functions);
        jsonObject.put("industry", industry);
        jsonObject.put("scale", scale);

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected Void parse(String responseString) throws ParseException {
        return null;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * functions is one string and is sent exactly as given.
     */
    public void setFuncitons(String functions) {
        this.functions = functions;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
