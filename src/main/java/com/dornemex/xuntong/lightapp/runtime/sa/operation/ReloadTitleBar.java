/*
 * Asks the TitleBarController supplied among the constructor extras to refresh the title bar.
 * Without a controller, execute throws the package's IllegalArgumentException with a not-supported
 * message. Otherwise onRefresh is posted to run later, and no response is sent here.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

/**
 * 刷新标题栏
 */
public class ReloadTitleBar extends BaseJsOperation {

    public ReloadTitleBar(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse wrapper) throws Exception {
        final TitleBarController titleBar = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBar == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }

        // onRefresh runs through post rather than inline, so it happens after execute has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    titleBar.onRefresh();
                }
            }
        });
    }
}
