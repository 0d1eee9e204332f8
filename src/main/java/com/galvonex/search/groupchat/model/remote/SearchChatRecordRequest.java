/*
 * Searches chat history for a word, one page per request. The request is built with no listener,
 * and it adds the open token from AppPrefs as a header. parse reads hasMore and the list array
 * from the reply, tags every SearchInfo with searchType 4 and stores them in a SearchPage. If
 * parsing throws, the stack trace is printed and the SearchPage is returned with results and
 * hasMore as first created.
 */
package com.galvonex.search.groupchat.model.remote;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.common.util.JsonListUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchPage;

import app.store.AppPrefs;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊历史消息搜索
 */
public class SearchChatRecordRequest extends PureJSONRequest<SearchPage> {

    public int count;//页容量
    public int page;//页码
    public String word;//搜索词


    public SearchChatRecordRequest() {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/text/searchByGroup"), null);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The superclass header map is extended and returned, so its base headers are kept and
        // openToken is added on every call.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject params = new JSONObject();
        params.putOpt("count", count)
                .putOpt("page", page)
                .putOpt("word", word);

        Logger.debug("asos", "SearchChatRecordRequest getPureJSON: " + params.toString());
        return params.toString();
    }

    @Override
    protected SearchPage parse(String rawResult) throws ParseException {
        SearchPage info = new SearchPage();

        List<SearchInfo> results = new ArrayList<SearchInfo>();
        try {
            // A missing hasMore reads as false. The raw text is parsed separately for each of the
            // two fields.
            boolean hasMore = new JSONObject(rawResult).optBoolean("hasMore", false);
            JSONArray list = new JSONObject(rawResult).optJSONArray("list");
            List<SearchInfo> jsonArr = JsonListUtils.fromJsonList(list.toString(), SearchInfo.class);
            if (jsonArr != null && !jsonArr.isEmpty()) {
                // fromIterable with no scheduler runs the consumer on this thread before subscribe
                // returns, so results is full when it is assigned to info.results below.
                Observable.fromIterable(jsonArr).subscribe(new Consumer<SearchInfo>() {
                    @Override
                    public void accept(SearchInfo searchInfo) {
                        searchInfo.searchType = 4;
                        results.add(searchInfo);
                    }
                });
            }
            info.results = results;
            info.hasMore = hasMore;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
