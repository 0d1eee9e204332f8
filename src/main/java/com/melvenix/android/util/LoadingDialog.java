package com.melvenix.android.util;

/**
 * The loading dialog under its older name: the same single manager as
 * {@link LoadingDialogManager#getInstance()}, so either name dismisses what the other showed.
 */
public class LoadingDialog extends LoadingDialogManager {

    LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return (LoadingDialog) LoadingDialogManager.getInstance();
    }
}
