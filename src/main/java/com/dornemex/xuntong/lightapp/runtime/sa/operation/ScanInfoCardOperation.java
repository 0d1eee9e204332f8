/*
 * Opens the camera card-scanning screen for a JS request and returns the scanned JSON to the page.
 * execute keeps the callback and posts startForResult with REQUEST_SCAN_INFO_CARD.
 * onActivityResult later parses the INFO_CARD_JSON_DATA extra and sends it on the inherited
 * response field. Any other outcome is sent as a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ScanInfoCardOperation extends BaseJsOperation implements ActivityResultHandler {

    public ScanInfoCardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both RESULT_OK and the matching request code. Any other combination, including
        // results for unrelated request codes, sends a failure with code 1.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQUEST_SCAN_INFO_CARD) {
            // On OK this reads data and its extras directly and casts the extra to String.
            String jsonData = (String) data.getExtras().get("INFO_CARD_JSON_DATA");
            response.setSuccess(true);
            response.setMessage("");
            // Success also carries code 1, the same as the failure paths, so the code alone does
            // not tell them apart.
            response.setCode(1);
            try {
                // JSON that cannot be parsed falls to the catch and is sent as a failure.
                response.setResult(new JSONObject(jsonData));
                response.send();
            } catch (JSONException e) {
                response.setSuccess(false);
                response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
                response.setCode(1);
                response.send();
                e.printStackTrace();
            }
        } else {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setCode(1);
            response.send();
        }
        return false;
    }

    @Override
    public void execute(JsRequest2 request, JsResponse jsResponse) throws Exception {
        // Kept open because the answer comes from onActivityResult.
        response.setKeepCallback(true);

        post(new Runnable() {
            @Override
            public void run() {
                CameraFetureBizActivity.startForResult(activity, RequestCodes.REQUEST_SCAN_INFO_CARD);
            }
        });

    }
}
