/*
 * Finishes the hosting activity when the page asks to close it; the finish is queued through post,
 * and execute sets nothing on the response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public class CloseWebViewOperation extends BaseJsOperation {

    public CloseWebViewOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        post(new Runnable() {

            @Override
            public void run() {
                activity.finish();
            }

        });
    }
}
