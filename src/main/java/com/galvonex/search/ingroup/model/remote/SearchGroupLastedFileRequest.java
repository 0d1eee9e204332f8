/*
 * Fetches a group's document list with a GET request whose query parameters come from a string
 * map. It adds an openToken header to the default headers. The reply is read as a JSON array of
 * SearchFileInfo, and each entry is converted with transformToSearchInfo, dropping directories.
 * getParams returns the live map, so put calls must be made before the request is dispatched.
 */
package com.galvonex.search.ingroup.model.remote;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.ingroup.model.entity.SearchFileInfo;

import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupLastedFileRequest extends Request<List<SearchInfo>> {

    /**
     * HashMap semantics: a repeated key replaces the earlier value, and null keys and values are
     * accepted.
     */
    private HashMap<String, String> paramObj;

    public SearchGroupLastedFileRequest(Response.Callback2<List<SearchInfo>> callback) {
        // 0 = GET
        super(METHOD.GET, UrlUtils.getDefaultUrl("docrest/v1/group/file/list/doc"),
                callback);
        paramObj = new HashMap<>();
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Mutates the map returned by the superclass, and the token is read from AppPrefs on each
        // call rather than cached.
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return paramObj;
    }

    public void put(@Nullable String key, @Nullable String value) {
        paramObj.put(key, value);
    }

    @Override
    protected List<SearchInfo> parse(String response) throws ParseException {
        try {
            // null or "" gives null, while an empty array "[]" gives an empty list.
            if (StringUtils2.isNullOrEmpty(response)) {
                return null;
            }
            Gson gson = new Gson();
            List<SearchFileInfo> fileInfos = gson.fromJson(response,
                    new TypeToken<ArrayList<SearchFileInfo>>() {
                    }.getType());
            List<SearchInfo> result = new ArrayList<>();
            // Gson returns null for the literal "null", which here ends as an empty list rather
            // than null.
            if (fileInfos != null && fileInfos.size() > 0) {
                for (SearchFileInfo info : fileInfos) {
                    SearchInfo searchInfo = info.transformToSearchInfo();
                    // Skips entries that transformToSearchInfo rejected, so the list can be
                    // shorter than the server's array.
                    if (searchInfo != null) {
                        result.add(searchInfo);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            // Covers malformed JSON and any exception raised while converting entries.
            throw new ParseException(e);
        }
    }

}
