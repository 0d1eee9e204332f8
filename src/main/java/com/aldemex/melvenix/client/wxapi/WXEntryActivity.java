/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the incoming intent to the IWXAPI,
 * with this activity as the handler for onReq and onResp. onResp forwards invoice-card picks and
 * mini-program launches as local broadcasts. Every other response gets error-code handling: invite
 * and share analytics, login handoff to ThirdPartyLogin, a reset of the share-source preferences,
 * and a global invitejoingroup broadcast. Every onResp path ends in finish(), and the lifecycle
 * overrides wrap their super calls with tracing instrumentation.
 */
package com.aldemex.melvenix.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.analytics.EventReporter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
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

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Stays null until onCreate builds it, and onNewIntent checks that before handing intents on.
     */
    private IWXAPI api;

    /**
     * errCode 0 adds the picked card list and any other code adds the error string; sourceType is
     * added in both cases, and LocalBroadcastManager delivers only to receivers registered with
     * it.
     */
    private void handleCardResult(ChooseCardFromWXCardPackage.Resp resp) {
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

    /**
     * Only isSuccess depends on errCode; errStr and extMsg are attached whether the launch
     * succeeded or failed.
     */
    private void handleMiniProgramResult(WXLaunchMiniProgram.Resp resp) {
        String extMsg = resp.extMsg;

        Intent intent = new Intent("com.galvonex.bridge.launchMiniprogram");
        if (resp.errCode == 0) {
            intent.putExtra("isSuccess", true);
        } else {
            intent.putExtra("isSuccess", false);
        }
        intent.putExtra("errorMsg", resp.errStr);
        intent.putExtra("launchMiniProgramResult", extMsg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Logs an invite_send analytics event whose single map entry is keyed by a resource string and
     * holds the given source.
     */
    private void showInviteSuccess(final String source) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(getString(R.string.contact_invited_success_type), source);
        SigninEventTracker.logMap("invite_send", map);
    }

    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(WXEntryActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Builds the API object only once; the app ID is registered before the launch intent is
        // parsed with this activity as handler.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.handleIntent(this.getIntent(), this);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; if api was never created, the
        // intent is not handled.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // 不处理微信发来的请求
    }

    @Override
    public void onResp(BaseResp resp) {
        // 从微信卡包选择发票
        if (resp.getType() == 16) {
            // Types 16 and 19 return early, so the preference reset further down never runs for
            // them.
            handleCardResult((ChooseCardFromWXCardPackage.Resp) resp);
            finish();
            return;
        }

        // 拉起小程序
        if (resp.getType() == 19) {
            handleMiniProgramResult((WXLaunchMiniProgram.Resp) resp);
            finish();
            return;
        }
        Intent intent = new Intent(
                "com.galvonex.share.invitejoingroup");
        // These become the isSuccess and extra_errCode extras. Denied auth and unlisted codes give
        // false and -1, and user cancel gives false and -2. ERR_OK gives 0, with true only for
        // type 2 or 5.
        boolean isSendBack = true;
        int errCode = -1;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                isSendBack = false;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                isSendBack = false;
                errCode = -2;
                break;
            case BaseResp.ErrCode.ERR_OK:
                errCode = 0;
                // Read before the reset below clears it; an empty source skips the invite report.
                String fromWhere = AppPrefs.getWeChatShareFromWhere();
                if (!StringUtils2.isEmpty(fromWhere)) {
                    EventReporter.reportInviteSend(
                            Me.get().isAdmin(), UserPrefs.getInstance().getInviteApprove(),
                            fromWhere, getResources().getString(R.string.invite_item_click_weichat));
                    // Business-friend invites also log an extra external-friend event.
                    if (AppHelper.getString3(R.string.contact_business_friend).equals(fromWhere)) {
                        String msgv = "成功添加人次：" + getResources().getString(R.string.extrafriend_wechat_invite);
                        SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey), msgv,
                                "exfriend_invite");
                    }
                }
                // 分享消息到微信
                if (resp.getType() == 2) {
                    // Flags are tested in this order and only the first set one is logged; with
                    // both colleagues and link set, only the colleagues message is recorded.
                    if (AppPrefs.isColleaguesWx()) {
                        String msg = AppHelper.getString3(R.string.invites_by_weixin);
                        showInviteSuccess(msg);
                    } else if (AppPrefs.isLinkInvitesWx()) {
                        String msg = AppHelper.getString3(R.string.link_invite_wechat_share);
                        showInviteSuccess(msg);
                    } else if (AppPrefs.isFaceInvitesWx()) {
                        String msg = AppHelper.getString3(R.string.face_to_face_wechat_share);
                        showInviteSuccess(msg);
                    } else if (AppPrefs.isShareCheckinWx()) {
                        SigninEventTracker.trackEvent("signin_record_sharesuccess");
                    }
                } else if (resp.getType() == 1) {
                    // 微信登录授权
                    ThirdPartyLogin.getInstance().handleResp(resp);
                    // A login response goes to ThirdPartyLogin and is not reported as a successful
                    // share.
                    isSendBack = false;
                } else if (resp.getType() != 5) {
                    isSendBack = false;
                }
                break;
            default:
                isSendBack = false;
                break;
        }
        // Clears every share-source flag and string whatever the result, so the next response
        // starts without stale context.
        AppPrefs.setColleaguesWx(false);
        AppPrefs.setLinkInvitesWx(false);
        AppPrefs.setFaceInvitesWx(false);
        AppPrefs.setShareCheckinWx(false);
        AppPrefs.setWeChatShareFromWhere("");
        AppPrefs.setWxShareSuccToast("");
        intent.putExtra("isSuccess", isSendBack);
        intent.putExtra("extra_errCode", errCode);
        intent.putExtra("extra_transaction", resp.transaction);
        intent.putExtra("extra_share_from", "wx");
        // This uses the context's global sendBroadcast rather than LocalBroadcastManager, unlike
        // the two relay methods.
        sendBroadcast(intent);
        finish();
    }

    /**
     * The key and lifecycle overrides only wrap the superclass calls with tracing instrumentation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, WXEntryActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(WXEntryActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(WXEntryActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(WXEntryActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(WXEntryActivity.class.getName());
        super.onStop();
    }
}
