/*
 * Shows page-style alert, confirm and prompt dialogs and reports each outcome once through
 * DialogCallback. The last dialog shown is kept so that dismiss can cancel it. An alert reports
 * true for OK or Back and false for any other cancel. A confirm reports true for OK, and false for
 * Cancel, Back or any cancel. A prompt cannot be cancelled and reports only through its buttons,
 * with the entered text on OK.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

public class WebViewDialogHelper {
    private final Context context;
    /**
     * Each show method overwrites this field, so dismiss reaches only the most recently shown
     * dialog.
     */
    private AlertDialog dialog;

    public WebViewDialogHelper(Context context) {
        this.context = context;
    }

    public void dismiss() {
        if (dialog != null) {
            // Uses cancel, not dismiss, so the cancel listener of an alert or confirm reports
            // false; a prompt has no cancel listener and reports nothing.
            dialog.cancel();
        }
    }

    public void showAlert(String message, final DialogCallback callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        dlg.setTitle("Alert");
        dlg.setCancelable(true);
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDialogResult(true, null);
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through cancellation other than Back, such as this helper's dismiss.
                callback.onDialogResult(false, null);
            }
        });
        // Returning true here consumes every key. Back reports true, which matches OK
        // for an alert.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back reports once on release and dismisses the dialog, so the cancel listener
                // does not also report afterwards.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        callback.onDialogResult(true, null);
                        dialog.dismiss();
                    }
                    // Consuming the press as well as the release keeps the dialog's own Back
                    // handling from cancelling it.
                    return true;
                } else
                    return true;
            }
        });
        dialog = dlg.show();
    }

    public void showConfirm(String message, final DialogCallback callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        dlg.setTitle("Confirm");
        dlg.setCancelable(true);
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDialogResult(true, null);
            }
        });
        dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDialogResult(false, null);
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onDialogResult(false, null);
            }
        });
        // Every key other than Back is consumed, as in the alert.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back counts as a refusal in a confirm, unlike in an alert: it goes on to
                    // cancel the dialog, and only the cancel listener reports, once.
                    return false;
                } else
                    return true;
            }
        });
        dialog = dlg.show();
    }

    public void showPrompt(String message, String defaultValue, final DialogCallback callback) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setMessage(message);
        final EditText input = new EditText(context);
        if (defaultValue != null) {
            input.setText(defaultValue);
        }
        dlg.setView(input);
        // Not cancelable and without a key listener, so Back does not close it and the callback
        // fires only from a button.
        dlg.setCancelable(false);
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so OK with a cleared field reports an empty
                // string rather than null.
                String userText = input.getText().toString();
                callback.onDialogResult(true, userText);
            }
        });
        dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports a null value, which callers can tell apart from an empty entry.
                callback.onDialogResult(false, null);
            }
        });
        dialog = dlg.show();
    }

    /**
     * pressedYes is true only for the positive outcome; promptValue is non-null only for OK in a
     * prompt.
     */
    public interface DialogCallback {
        void onDialogResult(boolean pressedYes, String promptValue);
    }
}
