/*
 * Posts a JSON body to the panel-management recommend endpoint under AppConfig.openEndpoint. The
 * caller passes the body as a raw JSON string through setRequestBody before the request runs.
 * getBody returns that string unchanged, and getParams also spreads its top-level keys into a flat
 * string map.
 */
package com.aldemex.message;

import com.melvenix.android.config.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.okHttp.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class PanelRecommendRequest extends HttpRequest  {

    /**
     * Raw JSON text; it must be set before getParams or getBody is used, or both work from null.
     */
    private String requestBody;


    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(requestBody);
            // names() returns null for an empty object such as "{}", so the loop throws, the catch
            // absorbs it, and the map comes back empty.
            JSONArray array = object.names();
            for (int i = 0; i < array.length(); i++) {
                String key = array.getString(i);
                // optString flattens each value to text; for {"a":1,"b":{"c":2}} the map holds
                // a→"1" and b→"{\"c\":2}".
                String value = object.optString(key);
                param.put(key, value);
            }
        } catch (Exception e) {
            // Any parse failure yields whatever entries were collected before it, often none,
            // rather than an error.
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public String getBody() {
        return requestBody;
    }

    @Override
    public Methed getMethod() {
        return Methed.POST;
    }

    @Override
    public FORM_JSON getFormat() {
        return FORM_JSON.JSON;
    }


    @Override
    public String getUrl() {
        return AppConfig.openEndpoint + "/panelManage/recommend/getAllRecommended";
    }

    public void setRequestBody(String requestBody){
        this.requestBody = requestBody;
    }
}
