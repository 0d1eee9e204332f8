/*
 * Decodes a response whose data object holds a networks array, turning that array into a list of
 * unread-info entries with Gson. Callers read the public networks field after decodeBody has run.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.NetworkUnreadInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NetworkListResp extends BaseResponse2 {

    /**
     * Starts as an empty list, so callers can iterate before any decode. decodeBody replaces the
     * reference instead of adding to it.
     */
    public List<NetworkUnreadInfo> networks = new ArrayList<NetworkUnreadInfo>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        // org.json's getJSONObject throws when data is missing or is not an object, so the null
        // check below only guards a value that was found.
        JSONObject data=json.getJSONObject("data");
        if(data!=null){
            JSONArray infos = data.getJSONArray("networks");
            // The array is turned back into text and parsed with a TypeToken so Gson keeps the
            // generic element type despite erasure. The instrumentation wrappers route both steps
            // through the monitoring agent.
            networks = (List) NBSGsonInstrumentation.fromJson(new Gson(),
                    NBSJSONArrayInstrumentation.toString(infos),
                    new TypeToken<List<NetworkUnreadInfo>>() {}.getType());
        }
    }
}
