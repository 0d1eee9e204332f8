/*
 * Opens the page-supplied "webUrl" through MessageTextUtils.openUrl and reports success. It fails
 * with error code 1 when the params or the URL are missing. Every path finishes the response
 * before execute returns.
 */
package app.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class OpenWebUrlOperation extends BaseJsOperation {


    public OpenWebUrlOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {

        JSONObject paramsJson = request.getParams();

        // Marked async, but every branch below calls finish directly.
        this.response.setAsync(true);


        if (paramsJson == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
            return;
        }

        final String url = paramsJson.optString("webUrl");

        // isEmpty covers both a missing key, for which optString gives "", and an empty value.
        if (!TextUtils.isEmpty(url)) {
            MessageTextUtils.openUrl(activity, url);
            response.setSuccess(true);
            response.finish();
        } else {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.finish();
        }
    }

}
