/*
 * Fetches one page of light apps for a tag using a form-encoded POST. getParams builds the form
 * from the tag id and page number given to the constructor, the open eid from Me and the cached
 * login account. parse reads "total", "developers" and the "list" array into an AppListResult.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轻应用列表
 */
public class SearchAppListRequest extends Request<SearchAppListRequest.AppListResult> {
    /**
     * Page result: total as the server reports it, plus the apps for this page; getApps returns
     * null until parse sets the list.
     */
    public static class AppListResult {
        private int total;
        private String developers;
        private List<PortalModel> apps;

        public List<PortalModel> getApps() {
            return apps;
        }

        public int getTotal() {
            return total;
        }

        public void setApps(List<PortalModel> apps) {
            this.apps = apps;
        }

        public void setDevelopers(String developers) {
            this.developers = developers;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }

    private String tagId;
    /**
     * Defaults to 1, but the only constructor overwrites it, so the caller's value is what gets
     * sent, as text; e.g. pageNo 3 becomes "3".
     */
    private int pageNo = 1;

    public SearchAppListRequest(String tagId, int pageNo, Response.Callback2<AppListResult> l) {
        // POST with form params from getParams, unlike the JSON-body requests in this package.
        super(METHOD.POST, UrlUtils.getDefaultUrl("/3gol/queryAppListByTag.action"), l);
        this.tagId = tagId;
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> paramMap = new HashMap<>();
        // Read from Me each time getParams runs, so it reflects whoever is the current user at
        // that moment.
        paramMap.put("mID", Me.get().open_eid);
        paramMap.put("tagId", tagId);
        paramMap.put("pageNo", String.valueOf(pageNo));

        String cacheAccount = UserPrefs.getLoginAccount();
        paramMap.put("userName", cacheAccount);
        return paramMap;
    }


    @Override
    protected AppListResult parse(String jsonStr) throws ParseException {
        try {
            AppListResult result = new AppListResult();
            JSONObject obj = new JSONObject(jsonStr);
            // optInt leaves total at 0 when the field is missing, so 0 can mean either no apps or
            // no count.
            result.setTotal(obj.optInt("total"));
            result.setDevelopers(obj.optString("developers"));
            List<PortalModel> apps = new ArrayList<>();
            JSONArray array = obj.optJSONArray("list");
            // Apps keep the server's order, and each element goes through PortalModel.parse.
            for (int i = 0; i < array.length(); i++) {
                apps.add(PortalModel.parse(array.optJSONObject(i)));
            }
            result.setApps(apps);
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
