/*
 * Runs a cloud-file search and reshapes the hits into the same SearchPage type used by the other
 * searches. getHeaders adds the open token. getPureJSON fills the body from the current user's id,
 * the login domain and the filter fields set by the caller. parse maps each returned YunFileBean
 * to a SearchInfo. Unlike the other file search request, parse never throws, and any error leaves
 * an empty or partly filled page.
 */
package com.galvonex.search.file.model.remote;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.JsonUtil;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.YunFileBean;
import com.galvonex.search.entity.SearchPage;

import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchYunFileRequest extends PureJSONRequest<SearchPage> {
    public String personId;

    public String keyword;
    /**
     * begin and count are strings and go into the body unchanged, and putOpt omits any field that
     * is still null.
     */
    public String begin;
    public String count;

    public String fileExt;
    public String timeLimit;
    public String timeLimitType;
    public String sender;
    public String from;
    public String type;
    public SearchYunFileRequest(Response.ResponseCallback<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("api/sapphire/c/search/cloudFile/searchCloudFile"), callback);
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The open token is read from AppPrefs each time getHeaders runs.
        headers.put("openToken", AppPrefs.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The personId key is filled from Me.get().id, the logged-in user, and not from this
        // class's personId field.
        jsonObject.putOpt("personId", Me.get().id);
        jsonObject.putOpt("networkId", LoginSession.getUserDomain());
        jsonObject.putOpt("keyword", keyword);
        jsonObject.putOpt("begin",begin);
        jsonObject.putOpt("count", count);
        jsonObject.putOpt("fileExt", fileExt);
        jsonObject.putOpt("timeLimit", timeLimit);
        jsonObject.putOpt("timeLimitType", timeLimitType);
        jsonObject.putOpt("sender", sender);
        jsonObject.putOpt("from", from);
        Logger.debug("asos", "SearchYunFileRequest getPureJSON: " + NBSJSONObjectInstrumentation.toString(jsonObject));
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected SearchPage parse(String s) throws ParseException {
        // The results list is attached before parsing starts, so every return path hands back a
        // page whose results list is non-null, and empty at worst.
        SearchPage searchPage = new SearchPage();
        List<SearchInfo> results = new ArrayList<>();
        searchPage.results = results;
        try {
            if (StringUtils2.isEmpty(s)) {
                return searchPage;
            }
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(s);
            boolean isHasMore = jsonObject.optBoolean("hasMore",false);
            int countInt = jsonObject.optInt("count");
            // getJSONArray throws when "list" is missing or is not an array. The catch then
            // returns the page with no results and with hasMore left at its default.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            if(jsonArray == null) {
                return searchPage;
            }
            List<YunFileBean> searchYunFiles = JsonUtil.parseList(!(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray), YunFileBean.class);
            if(searchYunFiles != null && searchYunFiles.size() > 0) {
                for(YunFileBean searchInfo : searchYunFiles) {
                    // Beans whose transformToSearchInfo returns null are skipped, so results can
                    // be shorter than the list the server sent.
                    SearchInfo info = searchInfo.transformToSearchInfo();
                    if(info != null) {
                        results.add(info);
                    }
                }
            }
            // hasMore is set only after every bean converts without an exception. If one
            // conversion throws, the page keeps the results already added but not the flag.
            searchPage.hasMore = isHasMore;
        }catch (Exception e){

        }
        return searchPage;
    }
}
