/*
 * Handles a web page's request to dial a number. It reads "phone" from the request parameters and
 * rejects a missing parameter object or an empty number with an error. Otherwise it dials and then
 * reports success with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

import app.util.PhoneCaller;

/**
 * 拨打电话
 */
public class CallPhoneOperation extends BaseJsOperation {

    public CallPhoneOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final JsRequest2 request, JsResponse response) throws Exception {
        // Marked async because, for a valid number, the reply is sent later from the UI-thread
        // runnable rather than when execute returns.
        this.response.setAsync(true);
        JSONObject param = request.getParams();
        if (param == null) {
            this.response.sendError(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        final String phone = param.optString("phone");
        if (!StringUtils2.isEmpty(phone)) {
            // The dial call and the reply both run on the UI thread, so success is sent only after
            // callNumber returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneCaller.callNumber(activity, phone);
                    CallPhoneOperation.this.response.sendData(null);
                }
            });

        } else {
            this.response.sendError(AppUtils.getString2(R.string.phone_is_empty));
        }
    }
}
