package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps configured for the current space (all of them, as {@link GetGPAppDetailRequest} gives
 * them for some).
 */
public class QueryAppConfigByEid extends PureJSONRequest<QueryAppConfigByEid.AppListResult> {

    public QueryAppConfigByEid(Response.ResponseCallback<AppListResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/groupAppRest/queryAppConfigByEid"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", Me.get().open_eid);
        String subType = Me.get().subType;
        json.put("subType", UserPrefs.isPersonalSpace() ? "SPACE" : (TextUtils.isEmpty(subType) ? "COMPANY" : subType));
        return json.toString();
    }

    @Override
    protected AppListResult parse(String rawData) throws ParseException {
        AppListResult result = new AppListResult();
        try {
            JSONArray apps = new JSONObject(rawData).getJSONArray("appList");
            List<GroupAppInfo> appInfos = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject item = apps.getJSONObject(i);
                GroupAppInfo app = new GroupAppInfo();
                app.setAppName(item.optString("appName"));
                app.setAppType(item.optInt("appType"));
                app.setAppUrl(item.optString("appUrl"));
                app.setIconUrl(item.optString("iconUrl"));
                app.setGroupType(item.optInt("groupType"));
                app.setGroupRange(item.optInt("groupRange"));
                app.setIsEnableDel(item.optInt("isEnableDel"));
                app.setGroupAppFID(item.optString("groupAppFID"));
                app.setIsGlobal(item.optInt("isGlobal"));
                app.setUpdateTimeStamp(item.optString("updateTimeStamp"));
                app.setRedTimeStamp(item.optString("redTimeStamp"));
                appInfos.add(app);
            }
            result.apps = appInfos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class AppListResult {
        public List<GroupAppInfo> apps;
    }
}
