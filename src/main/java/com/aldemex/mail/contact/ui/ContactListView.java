/*
 * Declares the view side of the contact list screen: as a ValueCallback2 of ContactListPresenter
 * it receives a presenter, and it offers loading, message, error, result, title, enable and close
 * hooks.
 */
package com.aldemex.mail.contact.ui;

import android.content.Context;

import com.melvenix.android.base.ValueCallback2;

/**
 * 联系人列表视图
 */
interface ContactListView extends ValueCallback2<ContactListPresenter> {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showError(String message);

    Context getContext();

    void setEnabled(boolean enable);

    void showResult(boolean refresh, String message);

    void showTitle(String title);

    void close();
}
