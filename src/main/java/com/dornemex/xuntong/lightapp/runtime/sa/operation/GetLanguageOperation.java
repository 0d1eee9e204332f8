/*
 * Replies to a language query with a fixed value: the result object is always {"language":
 * "zh-CN"}, whatever the device settings. If building the JSON throws, a failure with a null
 * result is sent instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import org.json.JSONObject;

public class GetLanguageOperation extends BaseJsOperation {

    public GetLanguageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response)
            throws Exception {
        response.setAsync(true);
        try {
            JSONObject object = new JSONObject();
            object.put("language", "zh-CN");
            this.response.setSuccess(true);
            this.response.setResult(object);
            this.response.send();
        } catch (Exception e) {
            this.response.setSuccess(false);
            this.response.setResult(null);
            this.response.send();
        }
    }
}
