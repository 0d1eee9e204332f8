/*
 * Login screen contract: a Startable value callback plus a switch for the loading view.
 */
package com.galvonex.account.login;

import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.base.Startable;

public interface LoginView extends ValueCallback2<Startable>{
    /**
     * Display loading view
     */
    void showLoading(boolean show);
}
