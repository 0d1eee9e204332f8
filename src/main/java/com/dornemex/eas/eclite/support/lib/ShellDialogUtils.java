package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 只有一个确定按钮的提示框
 */
public class ShellDialogUtils {

    public static void alert(Activity ctx, String message) {
        alert(ctx, message, null);
    }

    public static void alert(Activity ctx, String message, DialogInterface.OnClickListener okListener) {
        if (ctx == null || ctx.isFinishing()) {
            return;
        }
        DialogFactory.showAlert(ctx, null, message, "确定", okListener, null, null, null, null, false);
    }
}
