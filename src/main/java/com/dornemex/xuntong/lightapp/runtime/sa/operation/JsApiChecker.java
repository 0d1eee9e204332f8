/*
 * Answers the JS bridge's API availability check. For each name in jsApiList it reports true if
 * that name is a key in either of the two operation maps held by the JsBridgeManager singleton.
 * For example, ["a","b"] with only "a" registered answers {"a":true,"b":false}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.smartapp.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测 jsApiList 中的接口是否可用
 *
 */
public class JsApiChecker extends BaseJsOperation {

    public JsApiChecker(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {

        response.setAsync(true);
        // Missing parameters, or parameters without jsApiList, fail with a null message.
        if (request.getParams() == null || !request.getParams().has("jsApiList")) {
            response.fail(null);
            return;
        }

        // getJSONArray and getString throw if jsApiList is not an array or an entry cannot be read
        // as a string, and the exception leaves execute.
        JSONArray supportApiList = request.getParams().getJSONArray("jsApiList");
        JSONObject obj = new JSONObject();

        Map apiOpertions = JsBridgeManager.getInstance().getApiOperations();
        Map jsBridgeOperations = JsBridgeManager.getInstance().getJsBridgeOperations();
        for (int i = 0; i < supportApiList.length(); i++) {
            String currApi = supportApiList.getString(i);
            // Repeated names write the same key again, so each name appears once in the answer.
            obj.put(currApi, jsBridgeOperations.containsKey(currApi) || apiOpertions.containsKey(currApi));
        }
        response.success(obj);
    }

}
