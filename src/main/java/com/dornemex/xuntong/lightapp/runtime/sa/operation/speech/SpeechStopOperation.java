/*
 * This JS bridge operation asks the shared speech service to stop listening and reports success at
 * once, including when no recognizer exists and the stop does nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

public class SpeechStopOperation extends BaseJsOperation {

    public SpeechStopOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        SpeechRecognizeService.getInstance().stopListening();
        response.setSuccess(true);

    }
}
