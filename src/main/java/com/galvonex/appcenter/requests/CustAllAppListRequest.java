/*
 * Fetches the full list of light apps for the current user as a list of PortalModel. The body
 * carries the open token from AppPrefs plus the erp ids from Me, and the headers add appkey and
 * signature. parse expects the response to be a bare JSON array.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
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
 * 获取全部轻应用列表
 */
public class CustAllAppListRequest extends PureJSONRequest<List<PortalModel>> {

    public CustAllAppListRequest(Response.Callback2<List<PortalModel>> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/custAllAppList"), l);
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
        obj.put("token", AppPrefs.getInstance().getOpenToken());
        // putOpt leaves the key out when the value is null, so the server sees erpId and erpRoleId
        // only once Me holds values for them.
        obj.putOpt("erpId", Me.get().erpId);
        obj.putOpt("erpRoleId", Me.get().erpRoleId);
        return obj.toString();
    }

    @Override
    protected List<PortalModel> parse(String jsonStr) throws ParseException {
        try {
            List<PortalModel> list = new ArrayList<>();
            // The response must be a top-level array; each element goes through PortalModel.parse
            // in order, and any failure, including a body that is an object, is rethrown as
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
