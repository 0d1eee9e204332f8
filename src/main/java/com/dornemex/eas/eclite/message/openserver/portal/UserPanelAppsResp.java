/*
 * Decodes a "data" object into a display-control flag and a list of PortalModel apps, each given
 * portal type 1, then calls deleteNonThirdParty on a PortalModelCache and saves that list to it.
 * The flag is read through isAppDisplayCtrl once decoding is done.
 */
package com.dornemex.eas.eclite.message.openserver.portal;

import android.util.Log;

import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPanelAppsResp extends BaseResponse2 {
    private boolean appDisplayCtrl = false;
    private List<PortalModel> apps = new LinkedList<PortalModel>();

    private static PortalModel parsePortal(JSONObject json) throws Exception {
        PortalModel portal = PortalModel.parse(json);
        portal.setPortalType(1);
        return portal;
    }

    private void cacheApps(List<PortalModel> list) {
        // Deletion runs before saving, so an empty "apps" array leads to a delete with nothing
        // saved.
        PortalModelCache portalModelCache = new PortalModelCache("");
        portalModelCache.deleteNonThirdParty();
        if (list != null) {
            portalModelCache.saveAll(list);
        }
    }

    public boolean isAppDisplayCtrl() {
        return appDisplayCtrl;
    }

    @Override
    protected void decodeBody(JSONObject jsonObj) throws Exception {
        // Missing or null "data" keeps the defaults, false and an empty list, and leaves the cache
        // untouched.
        if (jsonObj.isNull("data")) {
            return;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        // Only 1 sets true; a missing key defaults to 0, and a value such as 2 also gives false.
        appDisplayCtrl = data.optInt("isAppDisplayCtrl",
                0) == 1 ? true : false;
        JSONArray array = data.getJSONArray("apps");
        for (int i = 0; i < array.length(); i++) {
            apps.add(parsePortal(array.getJSONObject(i)));
            Log.d("UserPanelAppsResp", "索引----" + i + "-------------" + parsePortal(array.getJSONObject(i)).toString());
        }
        cacheApps(apps);
    }

}
