/*
 * Bridge operation that returns the app version name as {"appVersion": name}, or error code 1 when
 * the name is empty.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class GetAppVersionOp extends BaseJsOperation {

    public GetAppVersionOp(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        jsResponse.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        String versionName = AppUtils.getVersionName();
        // The empty-name branch returns before done() is called.
        if (versionName.isEmpty()) {
            jsResponse.setSuccess(false);
            jsResponse.setError(AppUtils.getString2(R.string.js_bridge_2));
            jsResponse.setErrorCode(1);
            return;
        } else {
            jsonObject.put("appVersion", versionName);
            jsResponse.setData(jsonObject);
            jsResponse.setSuccess(true);
        }
        // Reached only on the success path.
        jsResponse.done();
    }
}
