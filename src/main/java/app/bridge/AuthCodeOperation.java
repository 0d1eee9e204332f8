/*
 * Answers a bridge call from the web page that carries a code and an app id. A call without
 * parameters is marked failed with error code 1. Any other call is completed without further work.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class AuthCodeOperation extends BaseJsOperation {

    public AuthCodeOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Marked async, so both exit paths below finish the reply themselves by calling
        // complete().
        response.setAsync(true);
        JSONObject reqData = request.getParams();
        if (reqData == null) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(0x01);
            this.response.complete();
            return;
        }

        // Both values are read and then left unused; the page is told the call is done.
        String authCode = reqData.optString("code");
        String appId = reqData.optString("appId");
        response.complete();
    }
}
