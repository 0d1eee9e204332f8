/*
 * Shows and hides a loading state. The nested implementation creates a loading dialog on its
 * activity at the first showLoading, and hideLoading or the back key dismisses it.
 */
package com.dornemex.eas.eclite.ui.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.V9LoadingDialog;

public interface LoadingIndicator {

    void showLoading();

    void hideLoading();

    class DialogLoadingIndicator implements LoadingIndicator {

        Activity activity;
        V9LoadingDialog dialog;

        public DialogLoadingIndicator(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void showLoading() {
            // The dialog is built at most once and the field is never cleared, so a showLoading
            // after hideLoading on the same indicator shows nothing. Nothing is built while the
            // activity is finishing.
            if (dialog == null) {
                if (!MessageTextUtils.isActivityFinishing(activity)) {

                    dialog = DialogFactory.createLoadingDialog(activity, "");
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                hideLoading();
                            }
                            // Returning false leaves the back key unconsumed, so the dialog's
                            // default back handling also runs.
                            return false;
                        }
                    });
                    dialog.show();
                }
            }

        }

        @Override
        public void hideLoading() {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                // Any exception from dismiss is printed and swallowed, so hideLoading does not
                // throw.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
