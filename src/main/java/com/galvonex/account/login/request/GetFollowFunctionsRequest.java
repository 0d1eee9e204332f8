/*
 * Fetches the list of follow functions. It posts {"type":"all"} with the appkey and signature
 * headers and turns the reply, a JSON array of names, into ItemSelection entries that all start
 * unchecked.
 */
package com.galvonex.account.login.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.ItemSelection;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GetFollowFunctionsRequest extends PureJSONRequest<List<ItemSelection>> {

    public GetFollowFunctionsRequest(Response.Callback2<List<ItemSelection>> listener) {
        super(UrlUtils.getDefaultUrl("openaccess/newrest/getFollowFunctions"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the appkey and signature entries on top of whatever headers the base class returns.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.getHeaderSignature2());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "all");

        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    @Override
    protected List<ItemSelection> parse(String responseString) throws ParseException {
        try {
            List<ItemSelection> functionsList = null;
            // The whole body must be a JSON array; anything else throws and is rethrown as
            // ParseException.
            JSONArray functonsArray = NBSJSONArrayInstrumentation.init(responseString);
            // An empty array yields null rather than an empty list, so callers must handle a null
            // result.
            if (functonsArray != null && functonsArray.length() > 0) {
                functionsList = new ArrayList<>();
                for (int i = 0; i < functonsArray.length(); i++) {
                    ItemSelection item = new ItemSelection();
                    // optString turns each element into text, so entries that are not strings
                    // become their string form.
                    item.setName(functonsArray.optString(i));
                    item.setChecked(false);
                    functionsList.add(item);
                }
            }

            return functionsList;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
