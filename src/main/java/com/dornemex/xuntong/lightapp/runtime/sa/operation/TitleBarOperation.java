/*
 * Lets a page tell the native title bar it is ready. execute takes the SimpleCallback from the
 * extras given at construction and posts its onReady call. Without a callback it throws
 * IllegalArgumentException with a not-supported message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.aldemex.melvenix.client.R;

public class TitleBarOperation extends BaseJsOperation {

    public TitleBarOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        final SimpleCallback callback = (SimpleCallback) getExtra(SimpleCallback.class);
        if (null == callback) {
            throw new IllegalArgumentException(AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar));
        } else {
            // onReady runs later in the posted runnable, so execute returns first and does not
            // touch the response.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onReady();
                }
            });
        }
    }
}
