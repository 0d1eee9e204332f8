package com.melvenix.android.util;

import android.content.Context;

/**
 * The toasts of {@link ToastUtils2} under the name the account screens use.
 */
public class ToastHelper extends ToastUtils2 {

    public static void showLongToastText(Context context, CharSequence msg) {
        showLongToast(context, msg);
    }
}
