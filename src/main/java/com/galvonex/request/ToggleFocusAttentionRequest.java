/*
 * Switches the "pushImportantMsg" user status on the server by posting form parameters to the
 * setStatus endpoint. It then reads back the resulting value of that setting. setParam stores the
 * value, getParams pairs it with the fixed setting name, and parse extracts the same key from the
 * JSON reply.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 切换是否推送重要消息的接口
 */
@NBSInstrumented
public class ToggleFocusAttentionRequest extends Request<ToggleFocusAttentionRequest.ToggleFocusAttentionResult>{
    private String mValue;


    public ToggleFocusAttentionRequest(Response.ResponseCallback<ToggleFocusAttentionResult> responseCallback) {
        // Uses the generic Request base with POST, so the data goes as form parameters from
        // getParams, not as a JSON body.
        super(METHOD.POST,responseCallback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.getNormalUrl("xuntong/ecLite/convers/user/setStatus.action");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<String,String>();
        // The status name is fixed, and only the value varies. A HashMap accepts a null value if
        // setParam was never called.
        map.put("value",mValue);
        map.put("name","pushImportantMsg");
        return map;
    }

    public void setParam(String value){
        mValue = value;
    }

    @Override
    protected ToggleFocusAttentionResult parse(String result) throws ParseException {
        ToggleFocusAttentionResult eventContent = new ToggleFocusAttentionResult();
        // A null or empty response skips parsing and yields a result whose pushImportantMsg is
        // null.
        if(!TextUtils.isEmpty(result)){
            try {
                // optString returns an empty string when the key is missing. Malformed JSON or any
                // other failure is rethrown as ParseException.
                eventContent.pushImportantMsg = NBSJSONObjectInstrumentation.init(result).optString("pushImportantMsg");

            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return eventContent;
    }

    public class ToggleFocusAttentionResult{
        public String pushImportantMsg;
    }
}
