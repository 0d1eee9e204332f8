/*
 * Searches groups by name for the signed-in user. The constructor fills paramObj with fixed keys:
 * the user's ids, the field list and grouping settings. Callers add query keys through put, and
 * getPureJSON sends whatever paramObj then holds, with openToken added to the base headers. parse
 * decodes the result string only when success is true and result is non-empty, skipping any field
 * named managerIds, and returns null in every other case.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.GroupSearchResult;

import app.store.AppPrefs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupRequest extends PureJSONRequest<GroupSearchResult> {
    /**
     * The body is built up by the constructor and by put. Keys added after construction are sent,
     * and putting a key again keeps only the last value, including over the fixed keys.
     */
    private JSONObject paramObj = new JSONObject();

    public SearchGroupRequest(Response.Callback2<GroupSearchResult> listener) {
        super(UrlUtils.getDefaultUrl("api/sapphire/c/search/GroupUser/searchGroupInfoByName"), listener);

        paramStaticPut();
    }

    private Gson getSkipGson() {
        ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Only fields named managerIds are skipped, in every class Gson visits, so those
                // fields keep their default values in the parsed result.
                return "managerIds".equals(f.getName());
            }
        };
        return new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();
    }

    private void paramStaticPut() {
        try {
            // Me.get() is read when the request object is created, so the ids are those of the
            // user signed in at that moment.
            paramObj.put("currentUserId", Me.get().id);
            paramObj.put("currentExtUserId", Me.get().getExtId());
            paramObj.put("fieldlist", "userName,groupName");
            paramObj.put("group", true);
            paramObj.put("group.offset", 0);
            JSONArray array = new JSONArray();
            array.put("groupId");
            paramObj.put("group.field", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger.debug("asos", "SearchGroupRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    /**
     * Errors from org.json are printed and swallowed, so the caller gets no signal when a key or
     * value is rejected.
     */
    public void put(@Nullable String key, @Nullable Object value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected GroupSearchResult parse(String rawResult) throws ParseException {
        try {
            if (!TextUtils.isEmpty(rawResult)) {
                JSONObject result1 = NBSJSONObjectInstrumentation.init(rawResult);
                if (!result1.optBoolean("success")) {
                    return null;
                }
                String result = result1.optString("result");
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                Gson skipGson = getSkipGson();
                return skipGson.fromJson(result, GroupSearchResult.class);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
