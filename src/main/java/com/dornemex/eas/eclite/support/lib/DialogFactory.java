package com.dornemex.eas.eclite.support.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 常用对话框：确认/提示框、进度框
 */
public class DialogFactory {

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog getProgressDlg(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog showAlert(Context context, String message,
                                        DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return showAlert(context, null, message, "确定", okListener, "取消", cancelListener, null, null, true);
    }

    public static AlertDialog showAlert(Context context, String title, String message,
                                        DialogInterface.OnClickListener okListener,
                                        DialogInterface.OnClickListener cancelListener) {
        return showAlert(context, title, message, "确定", okListener, "取消", cancelListener, null, null, true);
    }

    public static AlertDialog showAlert(Context context, String message,
                                        String okText, DialogInterface.OnClickListener okListener,
                                        String cancelText, DialogInterface.OnClickListener cancelListener) {
        return showAlert(context, null, message, okText, okListener, cancelText, cancelListener, null, null, true);
    }

    public static AlertDialog showAlert(Context context, String title, String message,
                                        String okText, DialogInterface.OnClickListener okListener,
                                        String cancelText, DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnKeyListener keyListener) {
        return showAlert(context, title, message, okText, okListener, cancelText, cancelListener, keyListener, null, true);
    }

    /**
     * 一个按钮文字为空时不显示该按钮
     */
    public static AlertDialog showAlert(Context context, String title, String message,
                                        String okText, DialogInterface.OnClickListener okListener,
                                        String cancelText, DialogInterface.OnClickListener cancelListener,
                                        DialogInterface.OnKeyListener keyListener,
                                        DialogInterface.OnCancelListener cancelCallback, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, okListener);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        if (keyListener != null) {
            builder.setOnKeyListener(keyListener);
        }
        if (cancelCallback != null) {
            builder.setOnCancelListener(cancelCallback);
        }
        builder.setCancelable(cancelable);
        return builder.show();
    }
}
