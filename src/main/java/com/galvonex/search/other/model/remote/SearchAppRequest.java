/*
 * Builds the JSON body of an app search request and turns the server's JSON reply into a
 * PortalSearchResult. The caller sets eid, key, page and count; getPureJSON reads them when the
 * body is built and logs the same string it returns. The reply's hasMore flag and "list" array are
 * read, and each list entry is converted with PortalModel.parse. Any exception during parsing is
 * rethrown as the library's ParseException.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.PortalSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchAppRequest extends PureJSONRequest<PortalSearchResult> {

    /**
     * Request parameters are read only when getPureJSON runs, so set them before the request is
     * sent; page and count default to 0 if left unset.
     */
    public String eid;
    public String key;
    public int page;
    public int count;

    public SearchAppRequest(Response.Callback2<PortalSearchResult> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/lightapp/huntApp"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so an unset eid or key is left out
        // of the body instead of being sent as null.
        object.put("eid", eid);
        object.put("key", key);
        object.put("page", page);
        object.put("count", count);
        LogUtil.log("asos", "SearchAppRequest getPureJSON : " + NBSJSONObjectInstrumentation.toString(object));
        return NBSJSONObjectInstrumentation.toString(object);
    }

    @Override
    protected PortalSearchResult parse(String pureJSON) throws ParseException {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(pureJSON);
            PortalSearchResult result = new PortalSearchResult();
            // optBoolean returns false when hasMore is missing or not a boolean, so a reply
            // without it reads as the last page.
            result.hasMore = jsonObject.optBoolean("hasMore");
            jsonObject.optInt("count");
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // portals is never null: a missing or non-array "list" yields an empty list.
            result.portals = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an entry is not an object; the catch below turns
                    // that into a ParseException for the whole reply rather than skipping the
                    // entry.
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    PortalModel model = PortalModel.parse(object1);
                    // Entries that PortalModel.parse rejects with null are dropped, so portals.size()
                    // can be smaller than the array length.
                    if (model != null) {
                        result.portals.add(model);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
