/*
 * Fetches external-contact tags. It sends an empty JSON body with appkey and signature headers
 * added to the inherited ones, then converts the reply's JSON array into ExtFriendTagInfo objects.
 * Empty data yields an empty list, and any JSON or construction error is rethrown as
 * ParseException.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetexttagsRequest extends PureJSONRequest<List<ExtFriendTagInfo>> {

    public GetexttagsRequest(Response.Callback2<List<ExtFriendTagInfo>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getexttags"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the base class, so the base headers stay and these two keys
        // replace any entries with the same names. The signature is fetched from EnvConfig each
        // time headers are built.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    protected List<ExtFriendTagInfo> parse(String data) throws ParseException {
        // Null or empty data returns Collections.emptyList(), which cannot be modified. The
        // parsing path returns a new ArrayList instead.
        if (TextUtils.isEmpty(data))
            return Collections.emptyList();
        try {
            JSONArray array = new JSONArray(data);
            List<ExtFriendTagInfo> result = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject object = new JSONObject();
                    object = array.optJSONObject(i);
                    // Elements that are not objects are skipped, so a reply of [{...}, 5, {...}]
                    // yields two tags.
                    if (object != null) {
                        result.add(new ExtFriendTagInfo(object));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
