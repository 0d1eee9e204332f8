// Stand-in for the APM agent's JSONArray wrapper (com.networkbench): each call does the plain
// org.json work it wraps (parse a string, write an array out), untimed.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
