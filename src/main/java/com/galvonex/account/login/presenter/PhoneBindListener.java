/*
 * Extra callback a LoginView may implement to hear about unbound phone logins.
 */
package com.galvonex.account.login.presenter;

public interface PhoneBindListener {
    public void onPhoneNotBound();
}
