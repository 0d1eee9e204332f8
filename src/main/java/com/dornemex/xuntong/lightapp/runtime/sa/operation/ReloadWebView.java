/*
 * Reloads the page through a WebViewController found among the constructor extras, posting the
 * reload to run later. When no controller is present, execute throws the package's
 * IllegalArgumentException, whose message names IWebViewOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

/**
 * 刷新web页
 */
public class ReloadWebView extends BaseJsOperation {

    /**
     * Set on every execute from the extras. The posted Runnable reads this field when it runs, not
     * the value it had at posting time.
     */
    private WebViewController webViewOperation;

    public ReloadWebView(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse wrapper) throws Exception {
        webViewOperation = (WebViewController) getExtra(WebViewController.class);
        if (webViewOperation != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    webViewOperation.reload();
                }
            });
        } else {
            throw new IllegalArgumentException(
                    activity.getString(R.string.not_support_use, "IWebViewOperation"));
        }
    }
}
