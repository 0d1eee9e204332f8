package com.melvenix.android.util;

import android.content.Context;

/**
 * The loading dialog of the meeting screens; it is the one of {@link LoadingDialogManager}.
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        LoadingDialogManager.getInstance().showLoadingDialog(context, message);
    }

    public boolean isShowing() {
        return LoadingDialogManager.getInstance().isShowing();
    }

    public void dismiss() {
        LoadingDialogManager.getInstance().dismiss();
    }

    private LoadingDialogHelper() {
    }
}
