/*
 * Sets title bar text from the "title" param by posting setRightText to the TitleBarController
 * extra. If that extra is missing, execute throws before posting. jsResponse is never used.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;

public class SetTitleOperation extends BaseJsOperation {

    public SetTitleOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse jsResponse) throws Exception {

        final TitleBarController titleBarController = getExtra(TitleBarController.class);
        if (titleBarController == null) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The params are read inside the posted runnable, after execute has returned.
                    // A missing title throws a JSONException, which is printed and leaves the bar
                    // unchanged.
                    String title = request.getParams().getString("title");
                    titleBarController.setRightText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
