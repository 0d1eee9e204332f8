/*
 * Requests the menu for one account. The JSON body carries the device type, the account, the eid
 * from AppPrefs and a fixed version. parse caches the raw response text in UserPrefs and then
 * parses it into a list of VvTabMenuItem. Because the cache is written first, the text is saved
 * even when list parsing fails.
 */
package com.melvenix.android.ui.homemain.menu.source.vvremote;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.homemain.menu.data.VvTabMenuItem;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import app.store.AppPrefs;
import org.json.JSONException;
import org.json.JSONObject;

public class VvHomeMenuRequest extends PureJSONRequest<List<VvTabMenuItem>> {

    private String curUserName;

    public VvHomeMenuRequest(String curUserName) {
        super(UrlUtils.getDefaultUrl("/panelManage/pageSign/getPageSign"), null);
        this.curUserName = curUserName;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Sends the same app key and signature header pair as the other home-menu request, added
        // to the base request's map.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("modeltype", "android");
        data.put("account", curUserName);
        data.put("eid", AppPrefs.getInstance().getCust3gNo());
        // The version goes out as the string "10", not as a number.
        data.put("version", "10");
        return data.toString();
    }

    @Override
    protected List<VvTabMenuItem> parse(String json) throws ParseException {
        try {
            // Logs the full response body at warn level before anything else is done with it.
            Logger.warn("homeMenu", json);
            // Written before parsing, so even a malformed response replaces the cached menu JSON.
            UserPrefs.setVvMenuJson(json);
            return JsonUtils.parseList(json, VvTabMenuItem.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
