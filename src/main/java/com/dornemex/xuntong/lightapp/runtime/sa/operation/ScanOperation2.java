/*
 * Starts the camera scan screen for a JS request and, when asked, returns the scanned text to the
 * page. execute reads "needResult" and "closeWebView". With needResult 1 the scanner starts for a
 * result under RequestCodes.SCAN_QRCODE; the result comes back through onActivityResult, which
 * passes it to handleScanResult to fill and send the inherited response. Any other needResult
 * starts the scanner plainly and returns nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultHandler;
import com.aldemex.melvenix.client.R;
import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描操作
 *
 */
public class ScanOperation2 extends BaseJsOperation implements ActivityResultHandler {

    public ScanOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonParams = request.getParams();
        // Async is set before the null check, so the failure branch below must call send itself.
        response.setAsync(true);
        if (null == jsonParams) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.send();
            return;
        }
        int closeWebView = jsonParams.optInt("closeWebView", 0); //关闭webview
        // optInt without a default yields 0 when the key is missing. A missing value, or any value
        // other than 1, takes the plain-start branch.
        int isReceiveResult = jsonParams.optInt("needResult");

        if (1 == isReceiveResult) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_is_from_type_key", "is_from_lightapp");
            ActivityIntentTools.startActivityWithBundleForResult(activity, CameraFetureBizActivity.class, bundle, RequestCodes.SCAN_QRCODE);
        } else {
            ActivityIntentTools.startActivity2(activity, CameraFetureBizActivity.class);
        }
        // The hosting activity finishes right after the scanner is launched, whichever branch
        // launched it.
        if (1 == closeWebView) {
            activity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request code is handled. The method returns false in every case.
        if (requestCode == RequestCodes.SCAN_QRCODE) {
            handleScanResult(resultCode, data);
        }
        return false;
    }

    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // data is read only under RESULT_OK.
            final String qrStr = data.getStringExtra("qrcode_string_data");
            // A blank scan string returns without sending any response.
            if (StringUtils2.isBlank(qrStr)) {
                return;
            }
            try {
                JSONObject jsonResults = new JSONObject();
                jsonResults.put("qrcode_str", qrStr);
                response.setData(jsonResults);
                response.setSuccess(true);
                response.send();
            } catch (JSONException e) {
                response.setError(e.getMessage());
                response.send();
            }
        } else {
            // Any non-OK result code, such as a cancel, sends failure with code 1 and no message.
            response.setCode(1);
            response.setSuccess(false);
            response.send();
        }
    }
}
