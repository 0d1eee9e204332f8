/*
 * Carries a search request: page size, page number, keyword and a JSON object of extra parameters.
 */
package com.galvonex.search.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchParams {
    /**
     * How many results a page holds (sent as "count").
     */
    public int pageSize;
    public int pageNo;
    @NonNull
    public String keyword;
    @NonNull
    public JSONObject params;

    /**
     * Creates params on first use and returns that same object; putOpt skips a null value, so the
     * key is left out.
     */
    public JSONObject addParam(@NonNull String key, @Nullable String value) {
        if (params == null)
            params = new JSONObject();
        try {
            params.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
