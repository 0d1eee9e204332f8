/*
 * Shows a PopSuccessDialog that closes itself after 1.5 seconds, through one lazily created shared
 * instance. showSuccess builds a fresh dialog, closing the previous one if it is still showing. It
 * then shows the new dialog and posts a delayed dismissDialog on the handler. dismissDialog clears
 * every pending callback on that handler before closing the current dialog.
 */
package com.aldemex.mail.contact.dialog;

import android.content.Context;
import android.os.Handler;

import com.aldemex.melvenix.client.R;

/**
 * Dialog Manager
 */

public class PopSuccessManager {
    private PopSuccessDialog dialog;

    private static PopSuccessManager instance;

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the manager,
     * and the delayed dismiss runs there.
     */
    private Handler handler = new Handler();

    public static PopSuccessManager getInstance() {
        if (instance == null) {
            instance = new PopSuccessManager();
        }
        return instance;
    }

    private void buildDialog(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            dismissDialog();
        }
        dialog = new PopSuccessDialog(context, R.style.select_dialog);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void dismissDialog() {
        try {
            handler.removeCallbacksAndMessages(null);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reference is dropped even when dismiss throws, so the next showSuccess always
            // builds a new dialog.
            dialog = null;
        }
    }

    public void showSuccess(Context context, String message) {
        buildDialog(context, message);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        }, 1500L);
    }
}
