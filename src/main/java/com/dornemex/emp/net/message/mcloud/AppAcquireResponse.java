/*
 * Decodes a paged list of apps from a response body into PortalModel objects. decodeBody walks
 * data.list through parse, drops any entry whose resolved app id is "10001", and then reads total
 * and end. When app_type is 0 it also caches the raw array in the config module under the current
 * user's open_eid. If isFirst is also set, it bulk-inserts the kept models through the DAO helper.
 * Callers must set app_type and isFirst before decoding, because decodeBody reads both. The static
 * decodeAppJson uses the same parse but keeps every entry.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAcquireResponse extends Response {
    /**
     * The default of 0 turns on the caching and saving branch in decodeBody; any other value only
     * fills the list.
     */
    private int               app_type     = 0;
    private int               total;
    private boolean           end;
    /**
     * Starts empty and is only appended to during decoding; setApps replaces it with the caller's
     * list.
     */
    private List<PortalModel> portalModels = new LinkedList<PortalModel>();
    private boolean           isFirst      = false;
    private XTAppChooseDaoHelper dbHelper = new XTAppChooseDaoHelper("");

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (!bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            JSONArray arrs = data.getJSONArray("list");
            for (int i = 0; i < arrs.length(); i++) {
                PortalModel p = parse(arrs.getJSONObject(i));
                // The id is tested after parse has applied the pid override. The tested model is
                // then discarded, and a second parse of the same element produces the object that
                // is added.
                if(!p.getAppId().equals("10001")){
                    portalModels.add(parse(arrs.getJSONObject(i)));
                }
            }
            if (app_type == 0) {
                // The unfiltered array is stored, so the cached string still contains any "10001"
                // entry that was left out of portalModels.
                ShellSPConfigModule.getInstance().putString(Me.get().open_eid, "app_can_added_key", arrs.toString());
                saveInstalledApps(portalModels);
            }
            // These are read only after the list, so if "list" is missing, getJSONArray throws and
            // total and end keep their previous values.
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
     * Builds a new ArrayList from every element without the "10001" filter or any caching; an
     * empty array gives an empty list.
     */
    public static List<PortalModel> decodeAppJson(JSONArray dataArray) throws Exception {
        List<PortalModel> portalModels = new ArrayList<PortalModel>();
        for (int i = 0; i < dataArray.length(); i++) {
            portalModels.add(parse(dataArray.getJSONObject(i)));
        }
        return portalModels;
    }

    /**
     * appId comes from optString, which gives an empty string when the key is absent. A pid that
     * is not blank by isStickBlank replaces it, so an entry with pid "p1" and appId "a9" ends with
     * app id "p1". The portal type here is 1, while DefaultLightAppResponse uses 0.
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
        portalModel.setWebURL(getString(obj, "webURL"));
        portalModel.setPid(getString(obj, "pid"));
        // packageName is set only when the key exists, so otherwise the model keeps whatever
        // default PortalModel gives it.
        if (obj.has("packageName")) {
            portalModel.setPackageName(getString(obj, "packageName"));
        }
        if (!StringUtils.isStickBlank(portalModel.getPid())) {
            portalModel.setAppId(portalModel.getPid());
        }
        portalModel.setPortalType(1);
        makeAsynImageSupport(portalModel);
        return portalModel;
    }

    private void saveInstalledApps(List<PortalModel> portalModels) {
        // The insert happens only when setFirst(true) was called before decoding; the caller
        // passes the already filtered list.
        if (isFirst && portalModels != null) {
            dbHelper.bulkInsert(portalModels);
        }
    }

    /**
     * The image id is the MD5 of the download URL and the image URL is the logo. Both stay unset
     * when the download URL is blank, even if a logo exists.
     */
    private static void makeAsynImageSupport(final PortalModel portalModel) {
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
