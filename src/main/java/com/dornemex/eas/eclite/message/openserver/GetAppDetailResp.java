/*
 * Decodes an app detail response. Text fields and an authorization flag come from the "data"
 * object, then each parseable entry of its "list" array is added to portalList.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAppDetailResp extends BaseResponse2 {
    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        JSONObject json = data.optJSONObject("data");
        // Without a "data" object every field keeps its default: strings null, authorized false
        // and portalList empty.
        if (json == null) {
            return;
        }
        this.developers = json.optString("developers");
        this.brief = json.optString("brief");
        this.func = json.optString("func");
        this.devLogo = json.optString("devLogo");
        // Only an integer value of 1 counts as authorized; 0, an absent key or any other number
        // gives false.
        this.authorized = json.optInt("isAuth") == 1;
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            PortalModel p = PortalModel.parse(list.optJSONObject(i));
            // Entries that PortalModel.parse returns as null are skipped. portalList starts as an
            // empty list, so callers never see null.
            if (p != null) {
                portalList.add(p);
            }
        }
    }

    public String developers;
    public String brief;
    public String func;
    public String devLogo;
    public boolean authorized;
    public List<PortalModel> portalList = new ArrayList<>();
}
