/*
 * Receives WeChat Open SDK callbacks, turns each response into a broadcast, then finishes.
 * onCreate and onNewIntent hand the intent to the SDK, which calls onResp on this activity.
 * Card-package and mini-program responses go out by local broadcast and return early; all others
 * log invite or share statistics on success, clear the one-shot share flags in AppPrefs, and go
 * out as a global broadcast.
 */
package com.pelmetia.melvenix.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.auth.ThirdPartyLogin;

import app.store.UserPrefs;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * errCode 0 sends the chosen card list, any other code the SDK's error string; both carry a
     * fixed sourceType.
     */
    private void sendInvoiceResult(ChooseCardFromWXCardPackage.Resp resp) {
        Intent intent = new Intent("com.galvonex.bridge.invoice");
        if (resp.errCode == 0) {
            intent.putExtra("success", true);
            intent.putExtra("invoiceCardResult", resp.cardItemList);
        } else {
            intent.putExtra("success", false);
            intent.putExtra("error", resp.errStr);
        }
        intent.putExtra("sourceType", "INVOICE_WECHAT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // 小程序返回结果
    private void sendMiniProgramResult(WXLaunchMiniProgram.Resp resp) {
        // extMsg is forwarded unchanged; errorMsg is sent whatever the outcome.
        String result = resp.extMsg;
        Intent intent = new Intent("com.galvonex.bridge.launchMiniprogram");
        intent.putExtra("isSuccess", resp.errCode == 0);
        intent.putExtra("errorMsg", resp.errStr);
        intent.putExtra("launchMiniProgramResult", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 微信邀请结果统计
     *
     * @param type
     */
    private void sendInviteStat(String type) {
        // Logs one invite_send event whose single attribute key is a localized resource string and
        // whose value is the given type.
        HashMap<String, String> atts = new HashMap<String, String>();
        atts.put(getString(R.string.contact_invited_success_type), type);
        SigninEventTracker.logMap("invite_send", atts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates and registers the SDK handle, then passes the launching intent so the SDK can
        // call back onReq or onResp.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent, since this instance is reused
        // rather than recreated.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp res) {
        // 从微信卡包选择发票的返回
        if (res.getType() == 16) {
            sendInvoiceResult((ChooseCardFromWXCardPackage.Resp) res);
            this.finish();
            return;
        } else if (res.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            sendMiniProgramResult((WXLaunchMiniProgram.Resp) res);
            this.finish();
            return;
        }
        Intent intent = new Intent("com.galvonex.share.invitejoingroup");
        // These defaults mean any errCode other than OK or user-cancel is broadcast as errCode -1
        // with isSuccess false.
        boolean success = false;
        int errCode = -1;
        switch (res.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                final String shareFromWhere = AppPrefs.getWeChatShareFromWhere();
                if (!StringUtils2.isEmpty(shareFromWhere)) {
                    EventReporter.reportInviteSend(Me.get().isAdmin(), UserPrefs.getInstance().getInviteApprove(), shareFromWhere, getResources()
                            .getString(R.string.invite_item_click_weichat));
                    if (AppHelper.getString3(R.string.contact_business_friend).equals(shareFromWhere)) {// 增加外部好友计数
                        SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey), "成功添加人次：" + getResources().getString(R.string.extrafriend_wechat_invite), "exfriend_invite");
                    }
                }

                // Only the send-message and pay types set success; a successful auth response is
                // passed to ThirdPartyLogin and broadcast with errCode 0 but isSuccess false.
                if (res.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // The flags are checked in this order, and only the first true one is logged.
                    if (AppPrefs.isColleaguesWx()) {
                        sendInviteStat(AppHelper.getString3(R.string.invites_by_weixin));
                    } else if (AppPrefs.isLinkInvitesWx()) {
                        sendInviteStat(AppHelper.getString3(R.string.link_invite_wechat_share));
                    } else if (AppPrefs.isFaceInvitesWx()) {
                        sendInviteStat(AppHelper.getString3(R.string.face_to_face_wechat_share));
                    } else if (AppPrefs.isShareCheckinWx()) {
                        SigninEventTracker.trackEvent("signin_record_sharesuccess");
                    }
                    success = true;
                } else if (res.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    ThirdPartyLogin.getInstance().setAuthResp(res);
                } else if (res.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    success = true;
                }
                errCode = 0;
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                errCode = -2;
                break;
            default:
                break;
        }
        // Clears every share flag whatever the outcome, so the next WeChat response is not counted
        // against this share.
        AppPrefs.setColleaguesWx(false);
        AppPrefs.setLinkInvitesWx(false);
        AppPrefs.setFaceInvitesWx(false);
        AppPrefs.setShareCheckinWx(false);
        AppPrefs.setWeChatShareFromWhere("");
        AppPrefs.setWxShareSuccToast("");

        intent.putExtra("isSuccess", success);
        intent.putExtra("extra_errCode", errCode);
        intent.putExtra("extra_transaction", res.transaction);
        intent.putExtra("extra_share_from", "wx");
        // A global broadcast, unlike the two local ones above, so receivers must register with a
        // Context rather than LocalBroadcastManager.
        sendBroadcast(intent);
        finish();

    }
}
