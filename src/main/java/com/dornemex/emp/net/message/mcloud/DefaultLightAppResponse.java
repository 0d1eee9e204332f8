/*
 * Decodes a paged list of apps into PortalModel objects marked with portal type 0, and reads total
 * and end. Unlike AppAcquireResponse, every entry is kept, and nothing is cached or written to a
 * database. parse resolves the app id from pid. The public static makeAsynImageSupport fills the
 * image fields from the download URL and logo.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultLightAppResponse extends Response {
    private int               total;
    private boolean           end;
    /**
     * Filled by appending during decodeBody; setApps replaces it outright with the caller's list.
     */
    private List<PortalModel> portalModels = new LinkedList<>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            // A missing "list" throws here, before total and end are read.
            JSONArray arrs = data.getJSONArray("list");
            for (int i = 0; i < arrs.length(); i++) {
                portalModels.add(parse(arrs.getJSONObject(i)));
            }
            total = getInt(data, "total");
            end = getBoolean(data, "end");
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * packageName is always set, becoming an empty string when the key is absent. A non-blank pid
     * overrides appId, so appId "a9" with pid "p1" becomes "p1".
     */
    private static PortalModel parse(JSONObject obj) throws Exception {
        PortalModel portalModel = new PortalModel();
        portalModel.setAppType(getInt(obj, "appType"));
        portalModel.setAppName(getString(obj, "appName"));
        portalModel.setAppId(obj.optString("appId"));
        portalModel.setAppClientId(getInt(obj, "appClientId"));
        portalModel.setAppNote(getString(obj, "appDesc"));
        portalModel.setAppLogo(getString(obj, "appLogo"));
        portalModel.setAppDldURL(getString(obj, "downloadURL"));
        portalModel.setAppClientSchema(getString(obj, "appClientSchema"));
        portalModel.setAppClientVersion(getString(obj, "appClientVersion"));
        portalModel.setPackageName(obj.optString("packageName"));
        portalModel.setWebURL(getString(obj, "webURL"));
        portalModel.setPid(getString(obj, "pid"));

        if (!StringUtils.isStickBlank(portalModel.getPid())) {
            portalModel.setAppId(portalModel.getPid());
        }
        // Type 0 marks models from this response, whereas AppAcquireResponse marks its models with
        // 1.
        portalModel.setPortalType(0);
        makeAsynImageSupport(portalModel);
        return portalModel;
    }

    /**
     * Sets both image fields only when the download URL is not blank; imageID is the MD5 of that
     * URL and imageUrl is the logo.
     */
    public static void makeAsynImageSupport(final PortalModel portalModel) {
        if (!StringUtils.isBlank(portalModel.getAppDldURL())) {
            portalModel.imageID = MD5.toMD5(portalModel.getAppDldURL());
            portalModel.imageUrl = portalModel.getAppLogo();
        }
    }

    public List<PortalModel> getApps() {
        return portalModels;
    }

    public void setApps(List<PortalModel> apps) {
        this.portalModels = apps;
    }
}
