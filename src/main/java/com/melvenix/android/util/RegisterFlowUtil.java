package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.domain.User;

/**
 * Where a user goes after registering or logging in, and whether their community (Melvenix)
 * account is connected, which the pages that show the user's own posts need.
 */
public final class RegisterFlowUtil {

    private static final RegisterFlowUtil INSTANCE = new RegisterFlowUtil();

    private RegisterFlowUtil() {
    }

    public static RegisterFlowUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True when the user is logged in with a community account. Otherwise, when showTips is set,
     * the user is told to log in again; false is returned.
     */
    public boolean checkIfMelveNixConnected(Activity activity, boolean showTips) {
        User user = RuntimeConfig.getUser();
        boolean connected = LoginSession.isLoggedIn() && user != null && !TextUtils.isEmpty(user.id);
        if (!connected && showTips && activity != null && !activity.isFinishing()) {
            ToastUtils2.showToast(activity, "社区账号未连接，请重新登录后再试");
        }
        return connected;
    }

    /** After the register flow: the home page when logged in, the login page otherwise. */
    public void checkForGotoHomeMainActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (LoginSession.isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.melvenix.android.ui.fragment.HomeMainFragmentActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            ActivityIntentTools.openLogin(activity);
        }
    }
}
