/*
 * Searches users of a cooperation space and maps them to person search results with source code 2.
 * The public fields keyword, page and count feed the request body, alongside the user's domain and
 * id, and an openToken header is added from app preferences. The reply is expected under a data
 * object holding hasMore and list; a missing data or list field, an empty body or any parse
 * exception gives back the page built so far.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.helper.SearchResultHelper;

import app.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchCooperationPersonRequest extends PureJSONRequest<SearchPage> {

    public String keyword;
    /**
     * Pages start at 1 here, and page and count go out as JSON numbers, unlike the string-valued
     * begin and count in the other two requests.
     */
    public int page = 1;
    public int count = 10;
    public String networkId;


    public SearchCooperationPersonRequest(Response.Callback2<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("api/sapphire/c/space/searchUser"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        header.put("openToken", AppPrefs.getInstance().getOpenToken());
        return header;
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // putOpt skips a null value, so a null keyword or domain is left out of the body instead
        // of being sent as null.
        jsonObject.putOpt("networkId", LoginSession.getUserDomain())
                .putOpt("personId", Me.get().id)
                .putOpt("keyword", this.keyword)
                .putOpt("page", this.page)
                .putOpt("count", this.count);

        Logger.debug("asos", "SearchCooperationPersonRequest getPureJSON: " + NBSJSONObjectInstrumentation.toString(jsonObject));
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected SearchPage parse(String jsonString) throws ParseException {

        SearchPage result = new SearchPage();
        result.results = new ArrayList<>();

        try {
            if (TextUtils.isEmpty(jsonString)) {
                return result;
            }

            final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
            final JSONObject dataJson = jsonObject.optJSONObject("data");
            // Without a data object the page is empty and hasMore stays at its default.
            if (dataJson == null)
                return result;
            final boolean hasMore = dataJson.optBoolean("hasMore");
            JSONArray listArr = dataJson.optJSONArray("list");

            if (listArr == null) {
                return result;
            }

            final List<PersonDetail> persons = JsonUtils.parseList(listArr.toString(), PersonDetail.class);

            if (persons != null && persons.size() > 0) {
                for (PersonDetail person : persons) {
                    // A non-empty wbUserId always replaces id; for example wbUserId "u7" gives id
                    // "u7" followed by AppConfig.extSuffix, even when the reply already carried an
                    // id.
                    if(!TextUtils.isEmpty(person.wbUserId)){
                        person.id = person.wbUserId + AppConfig.extSuffix;
                    }
                    // Source code 2 marks cooperation-space results.
                    result.results.add(SearchResultHelper.createPersonSearchInfo(person, 2));
                }
            }


            // Set only after the list is parsed, so an exception thrown earlier leaves it at its
            // default.
            result.hasMore = hasMore;
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    protected boolean handleRawResultData() {
        // Returns true, whereas the other two requests return false from this hook.
        return true;
    }

}
