/*
 * Reads the SendAuth response held by ThirdPartyLogin and starts thirdPartyLogin as WECHAT with
 * "0" only when it is a COMMAND_SENDAUTH response with a non-empty code.
 */
package com.galvonex.account.login.flow;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.galvonex.account.login.auth.ThirdPartyLogin;
import com.galvonex.account.login.presenter.LoginPresenter;

/**
 * 微信登录的Presenter
 */
public class WechatLoginPresenter extends LoginPresenter{
    public WechatLoginPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Nothing happens when no response is stored. Otherwise the response is cleared after the
     * check, even if it was skipped, so each response leads to at most one login attempt.
     */
    public void loginWithWechat(){
        SendAuth.Resp resp = ThirdPartyLogin.getInstance().getAuthResp();
        if (resp == null){
            return;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            final String code = resp.code;
            if (!TextUtils.isEmpty(code)) {
                thirdPartyLogin(null, null, "WECHAT", code, "0", null);
            }
        }
        ThirdPartyLogin.getInstance().setAuthResp(null);
    }
}
