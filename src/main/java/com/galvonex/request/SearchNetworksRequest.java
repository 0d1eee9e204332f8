/*
 * Searches for companies by keyword with paging and turns the server's JSON array reply into
 * CompanyContact objects. Callers set keywords, begin and count before the request is built.
 * getPureJSON combines them with the current user id from Me, and parse hands the reply array to
 * CompanyContact.getCompanyContacts.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索公司请求
 */
@NBSInstrumented
public class SearchNetworksRequest extends PureJSONRequest<List<CompanyContact>> {

    /**
     * Paging offset and page size, both 0 if never set.
     */
    private int mBegin;
    private int mCount;
    private String mKeywords;

    public SearchNetworksRequest(Response.Callback2<List<CompanyContact>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/searchnetworks"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.getHeaderSignature2());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        String userId = Me.get().getUserId();
        // The user id is read when the body is built, not stored on the request.
        object.put("userid", userId);

        // With org.json, putting a null value removes the key, so unset keywords are left out of
        // the body.
        object.put("keywords", mKeywords);
        // Numbers go out as strings, e.g. begin 20 and count 10 become "20" and "10".
        object.put("begin", String.valueOf(mBegin));
        object.put("count", String.valueOf(mCount));

        return object.toString();
    }

    public void setBegin(int begin) {
        this.mBegin = begin;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    @Override
    protected List<CompanyContact> parse(String data) throws ParseException {
        try {
            JSONArray arr = NBSJSONArrayInstrumentation.init(data);
            List<CompanyContact> list = CompanyContact.getCompanyContacts(arr);
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
