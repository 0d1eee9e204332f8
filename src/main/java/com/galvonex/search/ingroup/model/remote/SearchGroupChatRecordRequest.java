/*
 * Sends an in-group chat-record text search with a raw JSON body and turns the reply into a
 * SearchPage. The body is the paramObj, either created empty and filled through put or handed in
 * whole by the caller. getPureJSON serializes it when the request is sent, so every put must come
 * before sending. Replies are mapped with a plain Gson and no custom deserializers.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchPage;

import org.json.JSONException;
import org.json.JSONObject;

//聊天记录
public class SearchGroupChatRecordRequest extends PureJSONRequest<SearchPage> {

    /**
     * The caller's object is stored as given, so changes the caller makes after construction also
     * show up in the body.
     */
    private JSONObject paramObj;

    public SearchGroupChatRecordRequest(Response.Callback2<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/text/searchInGroup"),
                callback);
        paramObj = new JSONObject();
    }

    public SearchGroupChatRecordRequest(Response.Callback2<SearchPage> callback,
                                        JSONObject paramObj) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/v2/text/searchInGroup"),
                callback);
        this.paramObj = paramObj;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Logs the full request body at debug level under the "asos" tag.
        Logger.debug("asos", "SearchGroupChatRecordRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    /**
     * With org.json a null value removes any existing mapping for the key; a JSONException is only
     * printed, not rethrown.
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
            // A null or empty reply gives a null page rather than an empty one, and the callback
            // must handle that.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(response, SearchPage.class);
        } catch (Exception e) {
            // Any Gson failure, including malformed JSON, reaches the caller as ParseException.
            throw new ParseException(e);
        }
    }
}
