/*
 * Callbacks a focus-push settings screen implements so its logic can toggle progress, show dialogs
 * and tips, and report a successful save or a retry.
 */
package com.galvonex.ui.activity.focuspush;

import android.app.Dialog;

public interface FocusPushSettingView {

    void showProgress();

    void hideProgress();

    void showDialog(Dialog dialog);

    void onSaveSuccess();

    void showErrorTip(String title, String message);

    void onRetry();

    void showTip(String message);

    void showResultTip(String title, String message);
}
