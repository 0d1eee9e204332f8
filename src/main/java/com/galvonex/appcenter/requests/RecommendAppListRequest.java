/*
 * Fetches recommended light apps for the current user. The body carries only the open token, and
 * the headers add appkey and signature. parse turns the top-level JSON array into PortalModel
 * entries in server order and wraps any failure in ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐轻应用列表
 */
public class RecommendAppListRequest extends PureJSONRequest<List<PortalModel>> {
    public RecommendAppListRequest(Response.Callback2<List<PortalModel>> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/RecommendAppList"), l);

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
        // Read from AppPrefs each time getPureJSON runs rather than stored at construction.
        obj.put("token", AppPrefs.getInstance().getOpenToken());
        return obj.toString();
    }

    @Override
    protected List<PortalModel> parse(String jsonStr) throws ParseException {
        try {
            List<PortalModel> list = new ArrayList<>();
            // Expects a bare array; a response wrapped in an object fails here and becomes a
            // ParseException.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(PortalModel.parse(array.optJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
