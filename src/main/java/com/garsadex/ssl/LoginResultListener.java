package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;
/**
 * Plain stand-in for the SSL VPN client SDK: no VPN tunnel or VPN server is here, so these calls do nothing and answer false, 0 or null.
 */
public interface LoginResultListener {

    void onLoginFailed(ErrorCode arg0, String arg1);

    void onLoginProcess(int arg0, BaseMessage arg1);

    void onLoginSuccess();
}
