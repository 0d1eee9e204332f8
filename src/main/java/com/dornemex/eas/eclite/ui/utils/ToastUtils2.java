package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/***
 * KDToast操作类
 */
public class ToastUtils2 {
    /**
     * Each call forwards to the static helper of the same name in com.melvenix.android.util; this
     * class holds no state.
     */
    public static void showToast(Context context, int msgId) {
        com.melvenix.android.util.ToastUtils2.showShortToastById(context, msgId);
    }

    public static void showMessage(Context context, String msg) {
        showToastText(context, msg);
    }

    public static void showToastText(Context context, CharSequence msg) {
        com.melvenix.android.util.ToastUtils2.showLongToast(context, msg);
    }

    /**
     * Despite the name, this forwards to showShortToast, so the toast shows for the short
     * duration.
     */
    public static void showLongToast(Context context, int msgId) {
        com.melvenix.android.util.ToastUtils2.showShortToast(context, msgId);
    }

    public static void showLongToastText(Context context, CharSequence msg) {
        com.melvenix.android.util.ToastUtils2.showShortToast(context, msg);
    }
}
