/*
 * Exchanges an open token for home page data using key-value parameters on a POST request rather
 * than a JSON body. setParams supplies the token, client id, device id and device token, and
 * getParams copies them into the parameter map along with a fixed deviceTokenVer of "1". parse
 * reads homePage and an optional extraData object into a HomeInfo, and any failure while reading
 * surfaces as a ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NBSInstrumented
public class AuthTokenRequest extends Request<AuthTokenRequest.HomeInfo> {

    private String openToken;
    private String appClientId;
    private String deviceId;
    /**
     * The empty-string default keeps the parameter non-null when setParams is never called.
     * setParams replaces it with whatever it is given, including null.
     */
    private String deviceToken = "";

    public AuthTokenRequest(Response.Callback2<HomeInfo> callback2) {
        super(METHOD.POST, UrlUtils.getDefaultUrl("/xuntong/authToken.action"), callback2);
    }

    @Override
    public Map<String, String> getParams() {
        // HashMap accepts null values, so any field that was never set is stored in the map as
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("openToken", openToken);
        params.put("appClientId", appClientId);
        params.put("deviceId", deviceId);
        params.put("deviceToken", deviceToken);
        params.put("deviceTokenVer", "1");
        return params;
    }

    public void setParams(String openToken, String appClientId, String deviceId, String deviceToken) {
        this.openToken = openToken;
        this.appClientId = appClientId;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }

    @Override
    protected HomeInfo parse(String response) throws ParseException {
        try {
            HomeInfo homeInfo = new HomeInfo();
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
            String homepage;
            // homePage is optional; when the key is absent, HomeInfo keeps a null homePage.
            if (jsonObject.has("homePage")) {
                homepage = jsonObject.getString("homePage");
                homeInfo.setHomePage(homepage);
            }
            // isNull skips an explicit JSON null, for which getJSONObject would throw. A value
            // that is present but is not an object still throws, and the catch below turns that
            // into a ParseException.
            if (jsonObject.has("extraData") && !jsonObject.isNull("extraData")) {
                JSONObject extraData = jsonObject.getJSONObject("extraData");
                if (extraData != null) {
                    ExtraData mExtraData = new ExtraData();
                    mExtraData.readJson(extraData);
                    // Each extra key is read only when present. A present key of the wrong type,
                    // such as "tab":"x", makes getInt throw and fails the whole parse.
                    if (extraData.has("tab")) {
                        mExtraData.setTab(extraData.getInt("tab"));
                    }
                    if (extraData.has("searchSummary")) {
                        mExtraData.setSearchSummary(extraData.getString("searchSummary"));
                    }

                    if (extraData.has("hasOrgPermission")) {
                        mExtraData.setHasOrgPermission(extraData.getBoolean("hasOrgPermission"));
                    }
                    homeInfo.setExtraData(mExtraData);
                }
            }

            return homeInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public static class HomeInfo {

        private String homePage;

        public void setHomePage(final String homePage) {
            this.homePage = homePage;
        }

        public void setExtraData(final ExtraData extraData) {
        }

    }

    public static class ExtraData {

        /**
         * Starts as "" so that extraData without a searchSummary leaves an empty summary rather
         * than null.
         */
        private String searchSummary = "";

        public void setTab(int tab) {
        }

        public void readJson(JSONObject root) {

        }

        public void setSearchSummary(String searchSummary) {
            this.searchSummary = searchSummary;
        }

        public void setHasOrgPermission(boolean hasOrgPermission) {
        }
    }
}
