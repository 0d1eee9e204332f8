/*
 * Applies a custom title bar described by the JS params. execute requires the WebViewController
 * and HomeTitleBarCallback extras and throws without them. It then uses Gson to turn the params
 * into a DefHomeMainTitleBarWrapper, arms that wrapper's click listener with this.response, passes
 * it to the callback, and sends success, all on the calling thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.google.gson.Gson;
import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.HomeTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class SetTitleBarOperation extends BaseJsOperation {

    public SetTitleBarOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response) throws Exception {
        // titleBar 定制
        final WebViewController controller = getExtra(WebViewController.class);
        BarStateController barStateController = getExtra(BarStateController.class);
        if (barStateController != null) barStateController.getTitle();
        if (controller == null) {
            // A missing WebViewController throws the not-supported message, which names
            // IWebViewOperation.
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IWebViewOperation"));
        }

        HomeTitleBarCallback callback = getExtra(HomeTitleBarCallback.class);
        if (callback == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        JSONObject params = request.getParams();
        response.setKeepCallback(true);
        if (params == null) {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        Gson gson = new Gson();
        // Gson fills the wrapper's fields from the params' JSON text.
        DefHomeMainTitleBarWrapper bar = gson.fromJson(params.toString(), DefHomeMainTitleBarWrapper.class);
        bar.armClickListener(this.response);
        callback.apply(bar);
        // Success is sent right after apply, not posted.
        this.response.success(null);
    }
}
