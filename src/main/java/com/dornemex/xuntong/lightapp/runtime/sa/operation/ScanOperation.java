/*
 * Starts a scan for a JS request by passing jsResponse and a repeat flag to the ActionDispatcher
 * extra. If that extra is missing, an error with an empty message is sent instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActionDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;

public class ScanOperation extends BaseJsOperation {

    public ScanOperation(Activity activity, Object... extras) {
        super(activity, extras);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        jsResponse.setKeepCallback(true);
        final ActionDispatcher dispatcher = getExtra(ActionDispatcher.class);
        if (dispatcher == null) {
            jsResponse.error("");
            return;
        }
        // scanMini comes from the "repeat" param and is false when params are null or the key is
        // absent.
        boolean scanMini = request.getParams() != null && request.getParams().optBoolean("repeat");
        dispatcher.dispatch(true, jsResponse, scanMini);
    }

}
