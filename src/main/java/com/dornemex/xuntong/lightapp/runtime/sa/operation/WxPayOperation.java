/*
 * Starts a payment through SharedToWx.pay with seven fields from the request and reports the
 * outcome asynchronously. The constructor registers payResultReceiver for the
 * "com.galvonex.share.invitejoingroup" action, so a receiver exists for every instance, even one
 * whose request fails. The receiver unregisters itself on the first matching broadcast and maps
 * "extra_errCode" to the reply. execute also unregisters it on its early exits: missing parameters
 * or pay returning false.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SharedToWx;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.aldemex.melvenix.client.R;

import org.json.JSONObject;

/**
 * Copied from the request in execute and read by the posted runnable.
 */
public class WxPayOperation extends BaseJsOperation {
    private String partnerId;
    private String prepayId;
    private long timestamp;
    private String nonceStr;
    private String packageValue;
    private String signType;
    private String paySign;

    public WxPayOperation(Activity activity, Object... extras) {
        super(activity, extras);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(payResultReceiver, filter);
    }

    /**
     * Handles only the first matching broadcast, since it unregisters itself before replying.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("com.galvonex.share.invitejoingroup".equals(intent.getAction()))) {
                if (intent == null) {
                    return;
                }
                activity.unregisterReceiver(this);
                int code = 0;
                boolean isSuccess = false;
                // errCode 0 means success, with errorCode 0 and the success-pay text. -2 means
                // failure 40102. Any other value, including -1 when the extra is missing, means
                // failure 40101.
                if ((intent.getIntExtra("extra_errCode", -1) == 0)) {
                    isSuccess = true;
                    code = 40101;
                } else if (intent.getIntExtra("extra_errCode", -1) == -2) {
                    isSuccess = false;
                    code = 40102;
                } else {
                    isSuccess = false;
                    code = 40101;
                }
                if (isSuccess) {
                    response.setSuccess(true);
                    response.setError(activity.getResources().getString(R.string.errcode_success_pay));
                    response.setErrorCode(0);
                    response.send();
                } else {
                    response.setSuccess(false);
                    response.setErrorCode(code);
                    response.send();
                }
            }
        }
    };

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        // The request is failed at once, and the receiver registered in the constructor is
        // released because pay is never started.
        if (null == json) {
            response.setSuccess(false);
            response.setError(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(-1);
            response.fail(AppUtils.getString2(R.string.js_bridge_2));
            activity.unregisterReceiver(payResultReceiver);
            return;
        }
        // optString and optLong return "" or 0 for missing keys, so a partial request still
        // reaches pay.
        partnerId = json.optString("partnerId");
        prepayId = json.optString("prepayId");
        timestamp = json.optLong("timestamp");
        nonceStr = json.optString("nonceStr");
        packageValue = json.optString("package");
        signType = json.optString("signType");
        paySign = json.optString("paySign");
        // the page is answered by the pay result, or at once where WeChat takes no request
        response.setAsync(true);
        post(new Runnable() {

            @Override
            public void run() {
                SharedToWx toWx = new SharedToWx(activity);
                // A false return answers 40101 at once and releases the receiver, since no
                // pay-result broadcast is expected.
                if (!toWx.pay(partnerId, prepayId, timestamp, nonceStr, packageValue, signType, paySign)) {
                    response.setSuccess(false);
                    response.setErrorCode(40101);
                    response.send();
                    activity.unregisterReceiver(payResultReceiver);
                }
            }
        });
    }
}
