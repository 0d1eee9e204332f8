package com.melvenix.android.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Lets the user pick invoices from the WeChat card package. The pick comes back through the
 * app's WXEntryActivity, which broadcasts it ("invoiceCardResult").
 */
public class WXInvoice {

    /** WeChat's request type for choosing cards from the card package. */
    public static final int TYPE_CHOOSE_CARD = 16;

    private final Activity activity;

    public WXInvoice(Activity activity) {
        this.activity = activity;
    }

    /** Opens the card package for one invoice. */
    public boolean chooseCard(String appId, String cardSign, String timestamp, String cardType, String nonceStr) {
        return send(appId, cardSign, timestamp, cardType, nonceStr, false);
    }

    /** Opens the card package; multiSelect "1" lets several invoices be picked. */
    public boolean chooseMultiSelectCard(String appId, String cardSign, String timestamp, String cardType,
                                         String nonceStr, String multiSelect) {
        return send(appId, cardSign, timestamp, cardType, nonceStr, "1".equals(multiSelect) || "true".equalsIgnoreCase(multiSelect));
    }

    private boolean send(String appId, String cardSign, String timestamp, String cardType, String nonceStr, boolean multi) {
        if (activity == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils2.showToast(activity, "请先安装微信");
            return false;
        }
        api.registerApp(appId);
        ChooseCardReq req = new ChooseCardReq();
        req.appId = appId;
        req.cardSign = cardSign;
        req.timeStamp = timestamp;
        req.cardType = cardType;
        req.nonceStr = nonceStr;
        req.signType = "SHA1";
        req.canMultiSelect = multi ? "1" : "0";
        req.transaction = String.valueOf(System.currentTimeMillis());
        return api.sendReq(req);
    }

    /** The card-package request, in the bundle layout the WeChat app reads. */
    static class ChooseCardReq extends BaseReq {
        String appId;
        String locationId = "";
        String signType;
        String cardSign;
        String timeStamp;
        String nonceStr;
        String cardId = "";
        String cardType;
        String canMultiSelect;

        @Override
        public int getType() {
            return TYPE_CHOOSE_CARD;
        }

        public boolean checkArgs() {
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(signType) && !TextUtils.isEmpty(cardSign)
                    && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(nonceStr);
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("_wxapi_command_type", getType());
            bundle.putString("_wxapi_basereq_transaction", transaction);
            bundle.putString("_wxapi_choose_card_from_wx_card_app_id", appId);
            bundle.putString("_wxapi_choose_card_from_wx_card_location_id", locationId);
            bundle.putString("_wxapi_choose_card_from_wx_card_sign_type", signType);
            bundle.putString("_wxapi_choose_card_from_wx_card_card_sign", cardSign);
            bundle.putString("_wxapi_choose_card_from_wx_card_time_stamp", timeStamp);
            bundle.putString("_wxapi_choose_card_from_wx_card_nonce_str", nonceStr);
            bundle.putString("_wxapi_choose_card_from_wx_card_card_id", cardId);
            bundle.putString("_wxapi_choose_card_from_wx_card_card_type", cardType);
            bundle.putString("_wxapi_choose_card_from_wx_card_can_multi_select", canMultiSelect);
        }
    }
}
