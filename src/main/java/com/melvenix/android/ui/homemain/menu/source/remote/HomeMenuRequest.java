/*
 * Fetches the custom tab-icon configuration with an empty JSON body and turns the response into a
 * TabMenuBean. parse copies the server's iconConfigExist flag into isOpen. When it is set, parse
 * hashes the iconInfos array and compares that MD5 with the one saved in TeamPrefs. Only when they
 * differ does it write the array to the save path, store the new MD5 and parse the menu items. The
 * MD5 is stored only after the file write succeeds, so a failed write leaves the next identical
 * response still counted as changed.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.FileNameUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuRequest extends PureJSONRequest<TabMenuBean> {

    /**
     * File that receives the raw iconInfos JSON; it is set once in the constructor and read only
     * in parse.
     */
    private String savePath;

    public HomeMenuRequest(String path) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getCustomIconTypeByToken"), null);
        this.savePath = path;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the app key and signature headers to the map the base request returns, then hands
        // that same map back.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is an empty JSON object, so the request carries no fields of its own and relies
        // on the headers.
        JSONObject data = new JSONObject();

        return data.toString();
    }

    @Override
    protected TabMenuBean parse(String responseBody) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            TabMenuBean menuBean = new TabMenuBean();
            menuBean.isOpen = jsonObject.optBoolean("iconConfigExist", false);
            if (menuBean.isOpen) {
                // getJSONArray throws when iconInfos is absent even though iconConfigExist is
                // true; the catch below turns that into a ParseException.
                JSONArray jsonArray = jsonObject.getJSONArray("iconInfos");
                String json = jsonArray.toString().trim();
                String md5RemoteMenu = null;
                if (!TextUtils.isEmpty(json)) {
                    // md5 校验远端和本地的json文件
                    String md5LocalMenu = TeamPrefs.getMenuFileMd5();
                    md5RemoteMenu = FileNameUtils.md5(json);
                    // isChanged is also true when no MD5 has been stored yet, because
                    // TextUtils.equals of null and a hash is false.
                    menuBean.isChanged = !TextUtils.equals(md5LocalMenu, md5RemoteMenu);
                    Logger.debug("homeMenu", "menu md5 local = " + md5LocalMenu);
                    Logger.debug("homeMenu", "menu md5 remote = " + md5RemoteMenu);
                    Logger.debug("homeMenu", "menu change = " + menuBean.isChanged);
                }
                // When nothing changed, menuItems is left unset, so the caller gets only the flags
                // and keeps its local copy.
                if (menuBean.isChanged) {
                    if (FileUtils.writeToFile(savePath, json)) {
                        TeamPrefs.setMenuFileMd5(md5RemoteMenu);
                    }
                    // Items are parsed even if the file write failed, so the caller still receives
                    // the new menu.
                    menuBean.menuItems = JsonUtils.parseList(json, TabMenuItem.class);
                }
            }
            return menuBean;
        } catch (Exception e) {
            // Any failure, whether from JSON or from the file helper, reaches the network layer as
            // a ParseException.
            throw new ParseException(e);
        }
    }
}
