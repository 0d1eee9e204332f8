/*
 * Asks the server for a directly openable light-app URL for one app id. setParams stores the id,
 * getPureJSON sends it as {"appId": ...}, and parse copies the "url" field into an AppUrlResult.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据appid,组合条转轻应用的url(可直接打开的url)
 */
public class CombineAppUrl extends PureJSONRequest<CombineAppUrl.AppUrlResult> {

    private String mAppId;

    public CombineAppUrl(Response.Callback2<AppUrlResult> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/combineAppUrl"), l);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("appId", mAppId);
        return obj.toString();
    }

    public void setParams(String appId) {
        this.mAppId = appId;
    }

    @Override
    protected AppUrlResult parse(String jsonStr) throws ParseException {
        AppUrlResult appUrlResult = new AppUrlResult();
        // If the body is not JSON or lacks "url", the exception is printed and the result keeps
        // its empty-string url, so callers get "" rather than a ParseException.
        try {
            JSONObject obj = new JSONObject(jsonStr);
            String url = obj.getString("url");
            appUrlResult.url = url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appUrlResult;
    }

    public static class AppUrlResult {
        /**
         * Defaults to "" so a failed parse still yields a non-null url.
         */
        public String url = "";
    }
}
