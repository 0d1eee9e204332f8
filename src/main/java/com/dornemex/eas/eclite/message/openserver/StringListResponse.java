/*
 * Decodes a "data" array of strings into the strings list through Gson. The list stays empty when
 * "data" is missing, null or an empty string.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class StringListResponse extends BaseResponse2 {
    public List<String> strings = new ArrayList<String>();

    @Override
    protected void decodeBody(JSONObject data) throws Exception {
        // isNull is true for a missing key or JSON null. optString gives the value's text, so an
        // empty string is skipped, while an empty array gives "[]" of length 2 and is parsed into
        // an empty list.
        if (!data.isNull("data") && data.optString("data").length() != 0) {
            // getJSONArray throws when "data" holds a non-empty value that is not an array, such
            // as a plain string.
            JSONArray dataArray = data.getJSONArray("data");
            strings = NBSGsonInstrumentation.fromJson(new Gson(), NBSJSONArrayInstrumentation.toString(dataArray), new TypeToken<List<String>>() {}.getType());
        }

    }

}
