/*
 * Sends an empty JSON object to the external-contact default-tags endpoint and uses Gson to read
 * the reply as a JSON array of strings.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetextdefaulttagsRequest extends PureJSONRequest<List<String>> {
    public GetextdefaulttagsRequest(Response.Callback2<List<String>> callback) {
        super(UrlUtils.getDefaultUrl("openaccess/extcontact/getextdefaulttags"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // The body is always "{}" because no fields are added.
        return obj.toString();
    }

    @Override
    protected List<String> parse(String data) throws ParseException {
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the List<String> generic type, which a plain class literal
        // would lose. Empty data gives null, and malformed JSON throws Gson's own exception, not
        // ParseException.
        return gson.fromJson(data, new TypeToken<List<String>>(){}.getType());
    }
}
