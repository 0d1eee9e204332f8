package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat from a screen: sharing a message to a chat or the moments (through {@link SharedUtil}),
 * and paying an order prepared by the server.
 */
public class SharedToWx {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /** WeChat's request type for a payment. */
    public static final int TYPE_PAY = 5;

    private final Activity activity;

    public SharedToWx(Activity activity) {
        this.activity = activity;
    }

    /** Shares to WeChat; isShareToFriendCircle picks the moments instead of a chat. */
    public void share(com.melvenix.android.domain.ShareMediaMsg shareMsg) {
        if (activity == null || shareMsg == null) {
            return;
        }
        shareMsg.shareTarget = shareMsg.isShareToFriendCircle ? 7 : 2;
        new SharedUtil(activity).shareDefault(shareMsg);
    }

    /** Opens WeChat's payment for the order signed by the server; false when it can't start. */
    public boolean pay(String partnerId, String prepayId, long timestamp, String nonceStr, String packageValue,
                       String signType, String paySign) {
        if (activity == null || TextUtils.isEmpty(prepayId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils2.showToast(activity, "请先安装微信");
            return false;
        }
        api.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.timeStamp = String.valueOf(timestamp);
        req.nonceStr = nonceStr;
        req.packageValue = packageValue;
        req.signType = signType;
        req.sign = paySign;
        req.transaction = String.valueOf(System.currentTimeMillis());
        return api.sendReq(req);
    }

    /** A payment request, in the bundle layout the WeChat app reads. */
    static class PayReq extends BaseReq {
        String appId;
        String partnerId;
        String prepayId;
        String nonceStr;
        String timeStamp;
        String packageValue;
        String signType;
        String sign;

        @Override
        public int getType() {
            return TYPE_PAY;
        }

        public boolean checkArgs() {
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                    && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp)
                    && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign);
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("_wxapi_command_type", getType());
            bundle.putString("_wxapi_basereq_transaction", transaction);
            bundle.putString("_wxapi_payreq_appid", appId);
            bundle.putString("_wxapi_payreq_partnerid", partnerId);
            bundle.putString("_wxapi_payreq_prepayid", prepayId);
            bundle.putString("_wxapi_payreq_noncestr", nonceStr);
            bundle.putString("_wxapi_payreq_timestamp", timeStamp);
            bundle.putString("_wxapi_payreq_packagevalue", packageValue);
            bundle.putString("_wxapi_payreq_sign", sign);
            bundle.putString("_wxapi_payreq_sign_type", signType);
        }
    }
}
