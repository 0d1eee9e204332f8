/*
 * Looks up a company network's photo URL, name, user count and allowMemberCount flag for the eid
 * held in the public field, sending it together with the stored open token. A fixed appkey header
 * and a signature header are added to the base headers. eid must be set before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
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
/**
 * 根据eid获取网络信息
 */
public class FindNetworkInfoByEidRequestNew extends PureJSONRequest<CompanyContact> {
    /**
     * Read when getPureJSON runs, so assign it before the request is sent.
     */
    public String eid;


    public FindNetworkInfoByEidRequestNew(Response.Callback2<CompanyContact> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/findNetworkInfoByEid"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the superclass instead of replacing it, so any base headers
        // are kept.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AppPrefs.getInstance().getOpenToken());
        jsonObject.put("eid", eid);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected CompanyContact parse(String s) throws ParseException {
        CompanyContact cc = null;
        try {

            JSONObject obj = NBSJSONObjectInstrumentation.init(s);
            if (obj != null) {
                cc = new CompanyContact();
                // getString throws when networkPhotoUrl, networkName or userCount is missing,
                // which ends in a ParseException. allowMemberCount instead falls back to true when
                // it is absent.
                cc.networkPhotoUrl = obj.getString("networkPhotoUrl");
                cc.networkName = obj.getString("networkName");
                cc.usercount = obj.getString("userCount");
                cc.allowMemberCount = obj.optBoolean("allowMemberCount", true);
            }

        } catch (Exception e) {
            throw new ParseException(e);
        }
        // cc stays null only when init returned null, and that null is passed on as the result.
        return cc;
    }
}
