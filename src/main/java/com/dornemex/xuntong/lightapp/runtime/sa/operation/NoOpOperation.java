/*
 * Answers a JS bridge request with success and does nothing else; it sets no data, and its posted
 * runnable is empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public class NoOpOperation extends BaseJsOperation {

    public NoOpOperation(Activity activity, Object ... args) {
        super(activity, args);
    }

    @Override
    public void execute(JsRequest2 jsRequest, JsResponse jsResponse) throws Exception {
        jsResponse.setSuccess(true);
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
