/*
 * Builds the request for the contact search endpoint from a SearchParams wrapper and turns the
 * JSON reply into a SearchPage of person results. setParamWrapper must be called before the
 * request body is built, since getPureJSON reads the wrapper's keyword, page number, page size and
 * extra params. Parsing reads top-level hasMore and list fields, converts each listed person into
 * a SearchInfo with source code 0, and stores the persons in PersonStore on a background
 * subscription without waiting for it. Any parse failure is swallowed and yields whatever was
 * collected so far.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.melvenix.android.dao.PersonStore;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchPage;
import com.galvonex.search.entity.SearchParams;
import com.galvonex.search.helper.SearchResultHelper;
import com.galvonex.utils.RxHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchContactWebRequest extends PureJSONRequest<SearchPage> {
    private SearchParams paramWrapper;
    protected String error = "";

    public SearchContactWebRequest(Response.Callback2<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/contacts/searchInfoForMobileEnd"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        // Both headers are sent on every call; the signature comes from EnvConfig.
        header.put("appkey", "YOUR_APP_KEY");
        header.put("signature", EnvConfig.getHeaderSignature2());
        return header;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The wrapper's own params object is reused, so the keyword, eid and paging fields are
        // written into it and stay there; a fresh object is used only when it is null.
        JSONObject jsonObject = paramWrapper.params;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        jsonObject.put("word", paramWrapper.keyword);
        // Scopes the search to the current user's open eid.
        jsonObject.put("eid", Me.get().open_eid);
        // Begin and count are sent as strings; count is the page size.
        jsonObject.put("begin", "" + paramWrapper.pageNo);
        jsonObject.put("count", "" + paramWrapper.pageSize);
        Logger.debug("asos", "SearchContactWebRequest getPureJSON: " + NBSJSONObjectInstrumentation.toString(jsonObject));
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    public void setParamWrapper(SearchParams paramWrapper) {
        this.paramWrapper = paramWrapper;
    }

    @Override
    protected SearchPage parse(String jsonString) throws ParseException {
        boolean hasMore;
        SearchPage result = new SearchPage();
        result.results = new ArrayList<>();

        try {
            // An empty body returns a page with no results and hasMore left at its default.
            if (TextUtils.isEmpty(jsonString)) {
                return result;
            }

            final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);

            // optBoolean yields false when hasMore is missing or not a boolean.
            hasMore = jsonObject.optBoolean("hasMore");
            JSONArray jsonArray = jsonObject.optJSONArray("list");

            if (jsonArray == null) {
                return result;
            }

            final List<PersonDetail> persons = JsonUtils.parseList(jsonArray.toString(), PersonDetail.class);
            // The store write runs in the background, so parsing does not wait for it and a
            // failure there does not change the returned page.
            if (persons != null && persons.size() > 0) {
                // cache the found persons in the background
                RxHelper.subscribeAndForget(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        PersonStore.getInstance().batchInsert(persons, false);
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }
                });


                for (final PersonDetail person : persons) {
                    // Source code 0 marks these results, versus 1 and 2 in the external and
                    // cooperation person requests.
                    final SearchInfo info = SearchResultHelper.createPersonSearchInfo(person, 0);
                    result.results.add(info);
                }
            }

            // hasMore is stored only after the list is parsed, so an early return or a caught
            // exception leaves it at its default.
            result.hasMore = hasMore;
        } catch (Exception e) {

        }


        return result;
    }

    @Override
    @WorkerThread
    protected boolean handleRawResultData() {
        // Returns false, whereas SearchCooperationPersonRequest returns true from the same hook.
        return false;
    }

}
