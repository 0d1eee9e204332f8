/*
 * Checks a new password on the device and then sends a password change to the server, reporting
 * success through a listener. validatePassword must return true before changePassword is called,
 * because only validatePassword fills the password field with the DesCipher.encryptDes value that
 * the request sends. setListener must also be called first, because a successful response calls
 * the listener without a null check.
 */
package com.galvonex.account.login.flow;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.presenter.LoginPresenter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePasswordRequest;

import app.base.account.support.DesCipher;

public class ChangePasswordPresenter extends LoginPresenter {
    private ChangePasswordListener listener;
    /**
     * Encrypted new password, written by validatePassword and read by changePassword. A later
     * failed check leaves the last valid value in place.
     */
    private String password;

    public ChangePasswordPresenter(Activity activity) {
        super(activity);
    }

    public void changePassword(final String account, final String oldPassword) {
        NetworkManager.getInstance().submitRequest(
            new ChangePasswordRequest(account, password, oldPassword, new Response.Callback2<Void>() {
                @Override
                protected void onError(NetworkException error) {
                    ToastUtils2.showLongToastText(
                        MelvenixApplication.getAppContext(), error.getErrorMessage());
                }

                @Override
                protected void onSuccess(Void result) {
                    UserPrefs.setCurrentInputUserName(account);
                    listener.onPasswordChanged();
                }
            })
        );
    }

    public void setListener(ChangePasswordListener listener) {
        this.listener = listener;
    }

    /**
     * An empty new password is rejected with account_17, and one outside 6 to 18 characters with
     * account_18. For example, 5 characters fail while 6 or 18 pass.
     */
    public boolean validatePassword(String newPassowrd, String oldPassword) {
        if (!StringUtils2.isEmpty(newPassowrd)) {
            if (newPassowrd.length() < 6 || newPassowrd.length() > 18) {
                ToastUtils2.showLongToastText(activity, AppHelper.getString3(R.string.account_18));
                return false;
            }
        } else {
            ToastUtils2.showLongToastText(activity, AppHelper.getString3(R.string.account_17));
            return false;
        }
        password = DesCipher.encryptDes(oldPassword, newPassowrd);
        return true;
    }

    public interface ChangePasswordListener{
        void onPasswordChanged();
    }
}
