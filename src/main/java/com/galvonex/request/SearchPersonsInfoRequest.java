/*
 * Searches for people by a search word with paging and wraps the JSON object reply in a
 * PersonIdList. Callers fill the word, begin and count through the setters. getPureJSON sends them
 * as strings, and parse builds the result from the whole reply object.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.medal.PersonIdList;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索人员信息
 */
@NBSInstrumented
public class SearchPersonsInfoRequest extends PureJSONRequest<PersonIdList> {

    /**
     * Search text, sent under the key "word".
     */
    private String work;
    private int begin;
    private int count;


    public SearchPersonsInfoRequest(Response.Callback2<PersonIdList> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/searchInfo"), callback);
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

        object.put("word", work);
        // Concatenating with "" turns the ints into strings, so begin 0 and count 20 are sent as
        // "0" and "20".
        object.put("begin", begin + "");
        object.put("count", count + "");


        return object.toString();
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected PersonIdList parse(String data) throws ParseException {

        try {
            JSONObject jSONObj = NBSJSONObjectInstrumentation.init(data);
            return new PersonIdList(jSONObj);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
