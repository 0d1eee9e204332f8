/*
 * Accepts a JS request and does nothing with it, leaving both the request and the response
 * untouched.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public class EmptyOperation extends BaseJsOperation {
    public EmptyOperation(Activity context) {
        super(context);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
    }
}
