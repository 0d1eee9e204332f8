/*
 * Immutable login data: a token, a username and whether to start syncing. isValid requires only a
 * non-empty token, and toString prints the token and the username.
 */
package com.gardatia.sandbox.controller.control.login;

import android.text.TextUtils;

/**
 * SandboxController登录信息
 */
public class LoginInfo {

    public final String token;
    public final String username;
    public final boolean startSync;

    public LoginInfo(String token, String username, boolean startSync) {
        this.token = token;
        this.username = username;
        this.startSync = startSync;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    public String toString() {
        return "token: " + token + ", username: " + username;
    }
}
