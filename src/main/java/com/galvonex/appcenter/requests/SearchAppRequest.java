/*
 * Searches light apps by name or tag. setParams stores the id, user name and search key, and
 * getPureJSON sends them as mID, userName and key. parse builds a SearchAppResult from the
 * required "list" array and marks each app with portal type 1.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppRequest extends PureJSONRequest<SearchAppRequest.SearchAppResult> {

    /**
     * getApps returns null until parse sets the list.
     */
    public static class SearchAppResult {
        private List<PortalModel> apps;

        public List<PortalModel> getApps() {
            return apps;
        }

        public void setApps(List<PortalModel> apps) {
            this.apps = apps;
        }

        public void setEnd(boolean end) {
        }

        public void setTotal(int total) {
        }

    }

    private String id;
    private String userName;
    private String key;

    public SearchAppRequest(Response.Callback2<SearchAppResult> l) {
        super(UrlUtils.getDefaultUrl("/openaccess/lightapp/queryLightByNameOrTag"), l);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("mID", id);
        obj.put("userName", userName);
        obj.put("key", key);
        return obj.toString();
    }

    /**
     * Must run before getPureJSON; otherwise the three fields are null, and org.json drops those
     * keys, leaving the body as {}.
     */
    public void setParams(String id, String name, String searchKey) {
        this.id = id;
        this.userName = name;
        this.key = searchKey;
    }

    @Override
    protected SearchAppResult parse(String jsonStr) throws ParseException {
        SearchAppResult result = new SearchAppResult();
        try {
            List<PortalModel> list = new ArrayList<>();
            JSONObject obj = new JSONObject(jsonStr);
            // getJSONArray and getJSONObject throw when "list" is missing or holds a non-object,
            // so such a response fails as a whole with ParseException instead of giving a partial
            // list.
            JSONArray array = obj.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                PortalModel model = PortalModel.parse(array.getJSONObject(i));
                // Every app from this search is tagged with portal type 1 after parsing, which
                // replaces whatever value PortalModel.parse set.
                model.setPortalType(1);
                list.add(model);
            }
            result.setApps(list);
            if (obj.has("total") && !obj.isNull("total")) {
                result.setTotal(obj.getInt("total"));
            } else {
                result.setTotal(0);
            }
            if (obj.has("end") && !obj.isNull("end")) {
                result.setEnd(obj.getBoolean("end"));
            } else {
                result.setEnd(false);
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
