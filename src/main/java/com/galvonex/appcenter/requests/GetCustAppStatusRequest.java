/*
 * Queries whether a given light app is open for the current customer and which auth data strings
 * it carries. The app id comes from the constructor and the open token from AppPrefs, and the
 * headers add appkey and signature. parse maps "isOpen" and "authDatas" into a CustAppStatus.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustAppStatusRequest extends PureJSONRequest<GetCustAppStatusRequest.CustAppStatus> {

    /**
     * Result holder: open defaults to false, and authDatas stays null when the response has no
     * array, so readers must check for null.
     */
    public static class CustAppStatus {
        private boolean open;
        private String[] authDatas;

        public String[] getAuthDatas() {
            return authDatas;
        }

        public boolean getOpen() {
            return open;
        }

        public void setAuthDatas(String[] authDatas) {
            this.authDatas = authDatas;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

    }

    private String appId;

    public GetCustAppStatusRequest(String appId, Response.Callback2<CustAppStatus> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/getCustAppStatus"), l);
        this.appId = appId;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerMap = super.getHeaders();
        headerMap.put("appkey", "eHVudG9uZw");
        headerMap.put("signature", EnvConfig.getHeaderSignature2());
        return headerMap;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("appId", appId);
        obj.put("token", AppPrefs.getInstance().getOpenToken());
        return obj.toString();
    }

    @Override
    protected CustAppStatus parse(String jsonStr) throws ParseException {
        JSONArray datas;
        try {
            JSONObject jo = new JSONObject(jsonStr);
            CustAppStatus status = new CustAppStatus();
            // optBoolean yields false when "isOpen" is missing or can't be read as a boolean, so
            // absence reads as closed.
            status.setOpen(jo.optBoolean("isOpen"));
            datas = jo.optJSONArray("authDatas");
            int len;
            if(datas != null) {
                // Each element is turned into text with toString, so numbers and nested objects
                // become their JSON text; e.g. [1,"a"] gives {"1","a"}.
                String[] array = new String[len = datas.length()];
                for(int i = 0; i < len; i++) {
                    array[i] = datas.get(i).toString();
                }
                status.setAuthDatas(array);
            }
            return status;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
