package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/**
 * 提示（同 ToastHelper）
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        ToastHelper.showToast(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        ToastHelper.showToast(context, text);
    }

    public static void showLongToastText(Context context, CharSequence text) {
        ToastHelper.showLongToastText(context, text);
    }
}
