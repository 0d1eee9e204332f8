/*
 * Sends an in-group file search with a raw JSON body and parses the reply into a SearchPage.
 * Unlike the chat-record request, it has no empty-body constructor, so the caller always supplies
 * the parameter object, and put only adds to it. Parsing first checks that the reply is a JSON
 * object. It then runs a Gson set up with custom deserializers for the page, its SearchInfo and
 * SearchMsgInfo entries, groups and message items.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.json.GroupDeserializer;
import com.dornemex.eas.eclite.model.json.RecMessageItemDeserializer;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.helper.SearchInfoDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupFileRequest extends PureJSONRequest<SearchPage> {

    /**
     * Kept by reference; later edits by the caller or through put change the body that getPureJSON
     * produces.
     */
    private JSONObject paramObj;

    public SearchGroupFileRequest(Response.Callback2<SearchPage> callback,
                                  JSONObject paramObj) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"),
                callback);
        this.paramObj = paramObj;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger.debug("asos", "SearchGroupFileRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    /**
     * A null value removes the key in org.json; a JSONException is only printed, so put never
     * fails toward the caller.
     */
    public void put(@Nullable String key, @Nullable String value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected SearchPage parse(String response) throws ParseException {
        try {
            // A null or empty reply yields a null page instead of an exception.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            // Parse as a JSON object first so invalid responses fail early
            JSONObject jsonObject = new JSONObject(response);
            // Reparsing also rejects a top-level JSON array or bare value with JSONException,
            // which the catch below wraps into ParseException.
            String json = jsonObject.toString();
            // A new Gson is built for every reply; the page deserializer is created with the
            // argument 5, and the nested types use the registered adapters instead of reflection.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(SearchPage.class, new SearchPage.SearchPageDeserializer(5))
                    .registerTypeAdapter(SearchInfo.class, new SearchInfoDeserializer())
                    .registerTypeAdapter(SearchMsgInfo.class, new SearchInfoDeserializer.SearchMsgInfoDeserializer())
                    .registerTypeAdapter(Group.class, new GroupDeserializer())
                    .registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializer())
                    .create();
            return gson.fromJson(json, SearchPage.class);
        } catch (Exception e) {
            // Covers JSONException, Gson errors and exceptions thrown inside the custom
            // deserializers alike.
            throw new ParseException(e);
        }
    }

}
