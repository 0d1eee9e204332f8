/*
 * Shows or hides the host's title bar at the page's request. The view work is queued with post and
 * goes through the TitleBarController that the host supplies.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

public class ToggleTitleBar extends BaseJsOperation {

    public ToggleTitleBar(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        final JSONObject params = request.getParams();
        final TitleBarController titleBarOperation = (TitleBarController) getExtra(TitleBarController.class);
        if (titleBarOperation == null) {
            // Fails before anything is posted when the host offers no title bar controller.
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        
        // params and the controller are read later inside the runnable, which is why both are
        // captured as final.
        post(new Runnable() {
            
            @Override
            public void run() {
                // With no params the bar is shown. With params but no isShow key, optBoolean gives
                // false, so the bar is hidden.
                boolean isShow=params != null ? params.optBoolean("isShow") : true;
                if (isShow) {// 显示
                    titleBarOperation.getTitleBar().setVisibility(View.VISIBLE);
                    titleBarOperation.hideLoading();
                    // Calling hideLoading and then showLoading restarts the loading indicator for
                    // the visible bar.
                    titleBarOperation.showLoading();
                } else {// 隐藏
                    titleBarOperation.getTitleBar().setVisibility(View.GONE);
                    titleBarOperation.showLoading();
                    // On hide, the translucent flag is also cleared on the activity.
                    titleBarOperation.getTitleBar().clearTranslucentFlag(activity);
                }
            }
        });

    }

}
