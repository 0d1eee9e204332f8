/*
 * Fetches details for selected group apps of the current enterprise and maps each appList entry to
 * a GroupAppInfo. The body combines the caller's groupAppFIDs, set beforehand with setParam, with
 * the open eid and a subType chosen from the user's prefs and Me. The result keeps the order of
 * the reply array.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetGPAppDetailRequest extends PureJSONRequest<GetGPAppDetailRequest.GroupAppDetailResult> {

    private String groupAppFIDs;

    public GetGPAppDetailRequest(Response.Callback2<GroupAppDetailResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/groupAppRest/getGPAppDetail"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Both values are read from Me when the body is built, not when the request is created.
        final String eid = Me.get().open_eid, subType = Me.get().subType;
        json.put("eid", eid);
        // Personal space always sends SPACE. Otherwise the user's subType is sent, or COMPANY when
        // it is null or empty, e.g. subType "" gives "COMPANY".
        if (UserPrefs.isPersonalSpace()) {
            json.put("subType", "SPACE");
        } else {
            json.put("subType", TextUtils.isEmpty(subType) ? "COMPANY" : subType);
        }
        // A null groupAppFIDs drops the key from the body.
        json.put("groupAppFIDs", groupAppFIDs);
        return NBSJSONObjectInstrumentation.toString(json);
    }

    /**
     * 获取部分组织应用详情
     *
     * @param groupAppFIDs
     */
    public void setParam(String groupAppFIDs) {
        this.groupAppFIDs = groupAppFIDs;
    }

    @Override
    protected GroupAppDetailResult parse(String rawData) throws ParseException {
        GroupAppDetailResult result = new GroupAppDetailResult();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            // A missing appList array, or any entry that is not an object, throws and fails the
            // whole parse with ParseException; bad entries are not skipped here as they are in the
            // other list requests.
            JSONArray apps = json.getJSONArray("appList");

            List<GroupAppInfo> appInfos = new ArrayList<>();

            for (int i = 0; i < apps.length(); i++) {
                GroupAppInfo app = new GroupAppInfo();
                JSONObject item = apps.getJSONObject(i);
                app.setAppName(item.optString("appName"));
                // Numeric fields default to 0 and string fields to "" when the key is absent.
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

            // apps is assigned only after every entry has been read.
            result.apps = appInfos;

        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    public class GroupAppDetailResult {
        public List<GroupAppInfo> apps;
    }
}
