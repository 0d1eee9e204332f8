/*
 * Sends an account together with the stored open token to the canadd endpoint, adding an app key
 * header and a signature header. The account comes from setAccount, the token is read from
 * AppPrefs when the body is built, and isNewVersion is always true. The reply is not parsed.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CanAddRequestNew extends PureJSONRequest<Void> {

    private String account;

    public CanAddRequestNew(Response.Callback2<Void> callback2) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/canadd"), callback2);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Both headers are added to the map returned by the base class. The signature is requested
        // from EnvConfig each time the headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", account);
        // The token is read from AppPrefs at build time, so it must be stored before the request
        // is sent; the request keeps no copy of it.
        jsonObject.put("token", AppPrefs.getInstance().getOpenToken());
        jsonObject.put("isNewVersion", true);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // Void's only value is null, so the callback's result carries no data.
        return null;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
