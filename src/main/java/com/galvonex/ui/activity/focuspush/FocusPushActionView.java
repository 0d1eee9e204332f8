/*
 * Callbacks a view implements so a focus-push action can report progress, messages, finishing or
 * cancelling.
 */
package com.galvonex.ui.activity.focuspush;

public interface FocusPushActionView  {
    void showProgress();

    void showToast(String msg);

    void showWarning(String msg);

    void showError(String msg);

    void onFinish();

    void onCancel();
}
