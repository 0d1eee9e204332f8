/*
 * Bridge operation that hands a sub-app its launch query once. It reads the value stored under
 * "get_sub_app_query" for the current customer number, returns it as {"query": ...}, then
 * overwrites it with an empty string, so a second call gets an empty query.
 */
package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.store.AppConfig;
import app.store.UserPrefs;

/**
 * 获取子应用启动参数
 */
public class GetSubAppQueryOp extends BaseJsOperation {

    public GetSubAppQueryOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        JSONObject data = request.getParams();
        // Marked async, and done() ends the call on both the error path and the success path.
        jsResponse.setAsync(true);
        if (data == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            jsResponse.done();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String query = UserPrefs.getInstance().getStringForUser(AppConfig.getInstance().getCust3gNo(), "get_sub_app_query");
        try {
            jsonObject.put("query", query);
            jsResponse.setData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared after the read so that the stored query is used up by a single call.
        UserPrefs.getInstance().putStringForUser(AppConfig.getInstance().getCust3gNo(), "get_sub_app_query", "");
        jsResponse.setSuccess(true);
        jsResponse.done();
    }
}
