package com.melvenix.android.util;

import android.content.Context;

/**
 * Short toasts, through {@link ToastUtils2}.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence msg) {
        ToastUtils2.showShortToast(context, msg);
    }

    public static void showShortToast(Context context, CharSequence msg) {
        ToastUtils2.showShortToast(context, msg);
    }

    private ToastUtil() {
    }
}
