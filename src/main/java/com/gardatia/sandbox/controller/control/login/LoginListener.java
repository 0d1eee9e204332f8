package com.gardatia.sandbox.controller.control.login;

import java.io.File;

/**
 * 登录事件处理器
 */
public interface LoginListener {

    /**
     * 处理登录事件
     * @param info 登录信息
     */
    void onLogin(LoginInfo info, File userDir);

    /**
     * 处理登出事件
     */
    void logout();

    /**
     * Called on restore for a stored token's directory, so it only creates the directory and never
     * binds it or sets a token.
     */
    void prepareDir(File userDir);
}
