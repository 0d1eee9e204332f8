/*
 * Callbacks through which LoginPresenter reports binding, login success and error text to its
 * screen.
 */
package com.galvonex.account.login.presenter;

public interface LoginView  {

    /**
     * 绑定成功
     */
    void onPhoneBound();

    /**
     * 绑定邮箱成功
     */
    void onEmailBound(String email);

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 显示错误
     */
    void showError(String message);

}
