/*
 * Hands the uri request parameter to the Router and reports whether the navigation succeeded. A
 * missing parameter object or uri key fails at once. Otherwise the response is marked async and
 * the navigation is posted as a Runnable. The route callback then replies success, or an error
 * with empty text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.framework.router.Router;

public class OpenUri extends BaseJsOperation {

    public OpenUri(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse resp) throws Exception {
        if (jsRequest.getParams() == null || !jsRequest.getParams().has("uri")) {
            response.fail(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // Marked async before posting, since the reply comes only from the RouteCallback after the
        // posted navigation has run.
        response.setAsync(true);

        post(new Runnable() {
            @Override
            public void run() {
                Router.navigate(activity, jsRequest.getParams().optString("uri", "")).execute(new RouteCallback() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        if (success) {
                            response.succeed(null);
                        } else {
                            response.finishWithError("");
                        }
                    }
                });
            }
        });

    }
}
