/*
 * Fetches the organizations of the current user. The request posts an empty JSON object and adds
 * an app key and a signature header. parse first stores the raw reply in user prefs, then turns
 * its JSON array into OrgInfo2 objects for the callback.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.contact.bean.OrgInfo2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetPersonOrgsRequest extends PureJSONRequest<List<OrgInfo2>> {

    public GetPersonOrgsRequest(Response.Callback2<List<OrgInfo2>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getPersonOrgs"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // These headers are added to whatever the base request supplies. The signature is read
        // from EnvConfig each time headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // The body is always the empty object {}.
        return NBSJSONObjectInstrumentation.toString(param);
    }

    @Override
    protected List<OrgInfo2> parse(String json) throws ParseException {
        try {
            List<OrgInfo2> infos = null;
            if (!TextFormatUtil.isBlank(json)) {
                // The raw string is cached before parsing, so a reply that later fails to parse is
                // still stored.
                UserPrefs.setMyOrgListCache(json);
                JSONArray array = NBSJSONArrayInstrumentation.init(json);
                // The list is created only for a non-empty array, so a blank reply and [] both
                // reach the callback as null rather than an empty list.
                if (array != null && array.length() > 0) {
                    infos = new ArrayList<>();
                    JSONObject obj = null;
                    OrgInfo2 info = null;
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject gives null for an element that is not an object. The
                        // optString call below then throws, and the catch turns that into
                        // ParseException.
                        obj = array.optJSONObject(i);
                        info = new OrgInfo2();

                        info.setId(obj.optString("id"));
                        info.setLongName(obj.optString("longName"));
                        info.setName(obj.optString("name"));
                        // A missing weights value becomes 0.
                        info.setWeights(obj.optInt("weights", 0));

                        infos.add(info);
                    }
                }
            }
            return infos;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
