/*
 * Clears the right-hand text of the title bar for a JS request. execute takes the
 * TitleBarController from the construction extras and posts a setRightText("") call to it. Without
 * a controller it throws instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.aldemex.melvenix.client.R;

public class WebViewInterfaceOperation extends BaseJsOperation {

    public WebViewInterfaceOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        final TitleBarController titleBar = (TitleBarController) getExtra(TitleBarController.class);
        if (null == titleBar) {
            // The fully qualified name selects this package's own IllegalArgumentException rather
            // than java.lang.IllegalArgumentException.
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Runs after execute returns; the response is not touched by this operation.
                titleBar.setRightText("");
            }
        });
    }
}
