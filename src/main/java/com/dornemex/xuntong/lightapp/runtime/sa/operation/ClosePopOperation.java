/*
 * Dismisses the title bar's pop-up window from a page request and hides its pop-up button. execute
 * gets a TitleBarController from the constructor extras and throws at once when there is none.
 * Otherwise it queues the UI work through post instead of doing it on the calling thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.aldemex.melvenix.client.R;

public class ClosePopOperation extends BaseJsOperation {

    public ClosePopOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // getExtra finds the controller by its class among the constructor extras; a host that
        // passed none yields null.
        final TitleBarController titleBarController = (TitleBarController) getExtra(TitleBarController.class);
        if (null == titleBarController) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        // getTitleBar() and the window are null-checked inside the runnable, so a host with no bar
        // or no pop-up is a no-op, and a hidden window is not dismissed again.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != titleBarController.getTitleBar() && null != titleBarController.getTitleBar().getPopUpWindow() && titleBarController.getTitleBar().getPopUpWindow().isShowing()) {
                    titleBarController.getTitleBar().getPopUpWindow().dismiss();
                }
                if (null != titleBarController.getTitleBar()) {
                    titleBarController.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });
    }
}
