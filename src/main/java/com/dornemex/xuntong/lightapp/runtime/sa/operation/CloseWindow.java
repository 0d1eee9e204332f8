/*
 * Finishes the hosting activity when the JS side asks to close the window.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public class CloseWindow extends BaseJsOperation {
    public CloseWindow(Activity context) {
        super(context);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // finish runs inside the posted Runnable, not directly inside execute.
        post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

}
