/*
 * Sends a set of string attributes to the conversation user setMultiAttr endpoint as a JSON body
 * and returns the raw response text unchanged. The constructor stores the caller's map,
 * getPureJSON nests every entry under an "attrs" object, and parse passes the response string
 * straight through to the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SetMultiAttrRequest extends PureJSONRequest<String> {

    /**
     * Keeps a reference to the caller's map rather than a copy, so entries changed before the body
     * is built are what get sent.
     */
    public SetMultiAttrRequest(Map<String,String> map,Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.getDefaultUrl("xuntong/ecLite/convers/user/setMultiAttr"), responseCallback);
        this.argMap = map;
    }

    private Map<String,String> argMap;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonInnerObject = new JSONObject();
        // A null map and an empty map both produce "{}" with no "attrs" key. For example,
        // {"a":"1"} produces {"attrs":{"a":"1"}}.
        if(argMap != null){
            Set<String> keys = argMap.keySet();
            if(!keys.isEmpty()){
                for(String key : keys){
                    // With org.json, putting a null value removes the key, so a map entry whose
                    // value is null is left out of "attrs".
                    jsonInnerObject.put(key,argMap.get(key));
                }

                jsonObject.put("attrs",jsonInnerObject);
            }
        }
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }


    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
