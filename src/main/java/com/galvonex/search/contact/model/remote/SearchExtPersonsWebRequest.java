/*
 * Searches external persons by keyword with begin and count paging and maps each returned person
 * to a search result with source code 1. The setters must be called before the body is built; an
 * unset begin or count is sent as "0" and an unset keyword as null. The reply's top-level hasMore
 * and list fields are read, and any parse exception is swallowed, returning the results collected
 * up to that point.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.UrlUtils;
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
import com.galvonex.search.helper.SearchResultHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchExtPersonsWebRequest extends PureJSONRequest<SearchPage> {
    protected String error = "";
    /**
     * Sent as strings, so begin 20 goes out as "20".
     */
    private int begin;
    private int count;
    /**
     * Holds the search keyword; it is sent under the "word" key.
     */
    private String work;


    public SearchExtPersonsWebRequest(Response.Callback2<SearchPage> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/searchExtPersons"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = super.getHeaders();
        // Same header pair as SearchContactWebRequest, with the signature taken from EnvConfig.
        header.put("appkey", "YOUR_APP_KEY");
        header.put("signature", EnvConfig.getHeaderSignature2());
        return header;
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("word", work);
        object.put("begin", "" + begin);
        object.put("count", "" + count);
        Logger.debug("asos", "SearchExtPersonsWebRequest getPureJSON: " + NBSJSONObjectInstrumentation.toString(object));
        return NBSJSONObjectInstrumentation.toString(object);
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWork(String work) {
        this.work = work;
    }

    @Override
    protected SearchPage parse(String jsonString) throws ParseException {
        SearchPage result = new SearchPage();
        result.results = new ArrayList<>();

        try {
            // An empty body gives an empty page with hasMore at its default.
            if (TextUtils.isEmpty(jsonString)) {
                return result;
            }

            final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);

            // optBoolean yields false when the field is absent.
            boolean hasMore = jsonObject.optBoolean("hasMore");
            JSONArray jsonArray = jsonObject.optJSONArray("list");

            if (jsonArray == null) {
                return result;
            }

            final List<PersonDetail> persons = JsonUtils.parseList(jsonArray.toString(), PersonDetail.class);

            if (persons != null && persons.size() > 0) {
                for (PersonDetail person : persons) {
                    // Unlike the cooperation request, id is derived only when it is empty; for
                    // example id "" with wbUserId "u7" becomes "u7" followed by
                    // AppConfig.extSuffix, while a non-empty id is kept as it is.
                    if(TextUtils.isEmpty(person.id)&&!TextUtils.isEmpty(person.wbUserId)){
                        person.id = person.wbUserId + AppConfig.extSuffix;
                    }
                    // Source code 1 marks external-person results.
                    SearchInfo info = SearchResultHelper.createPersonSearchInfo(person, 1);
                    result.results.add(info);
                }
            }
            // Set only after the list is read, so a missing list or an exception leaves it at its
            // default.
            result.hasMore = hasMore;
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    @WorkerThread
    protected boolean handleRawResultData() {
        return false;
    }

}
