/*
 * Closes the title bar's pop-up window and hides its pop-up button, which needs a
 * TitleBarController extra. The extra is checked on the calling thread, and execute throws before
 * anything is posted if it is missing. The view changes run later through post. execute never uses
 * jsResponse.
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

@Deprecated
public class DismissPopUpOperation extends BaseJsOperation {

    public DismissPopUpOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        final TitleBarController titleBarController = getExtra(TitleBarController.class);
        if (titleBarController == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Each step of getTitleBar().getPopUpWindow() is null-checked, and dismiss runs
                // only while the window is showing.
                if (titleBarController.getTitleBar() != null && titleBarController.getTitleBar().getPopUpWindow() != null && titleBarController
                        .getTitleBar().getPopUpWindow().isShowing()) {
                    titleBarController.getTitleBar().getPopUpWindow().dismiss();
                }

                // The button is hidden whether or not a pop-up was open.
                if (titleBarController.getTitleBar() != null) {
                    titleBarController.getTitleBar().setPopUpBtnStatus(View.GONE);
                }
            }
        });
    }
}
